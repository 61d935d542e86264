/*
 * Builds binary request packets for a DVR's stream connection and writes them out: live video
 * selection, live audio, stream skipping, per-channel quality, switching between live and search
 * streaming, and playback search requests. Each request method creates a NetworkStructs packet and
 * fills the shared header with the NetworkController singleton's start code, an opcode and the
 * struct's own byte size. It then sets the payload fields and passes the packet to
 * sendMessageToStream, which copies the bytes and writes them to the controller's stream
 * connection. The constants give opcodes, PTZ and playback commands, field sizes and layout values
 * for the rest of the program.
 */
package Shared.Network;

import Shared.Util.TTime;

import java.util.Date;

import jni.NetworkController;

public class NetworkMessage {

    /**
     * Byte widths of wire fields; SIZE_CHAR is 2 because a Java char is two bytes.
     */
    public static final int SIZE_BYTE = 1;
    public static final int SIZE_CHAR = 2;
    public static final int SIZE_SHORT = 2;
    public static final int SIZE_INTEGER = 4;
    public static final int SIZE_UNSIGNED_INTEGER = 4;
    public static final int SIZE_LONG = 8;
    public static final int SIZE_USERID = 32;
    public static final int SIZE_USERPW = 32;
    public static final int SIZE_BOOKMARKNAME = 64;
    public static final int SIZE_OPCODE = 10;

    public static final int MAX_CAM = 256;
    public static final int COUNT_CAM = 16;
    public static final int COUNT_ALARMIN = 16;
    public static final int COUNT_ALARMOUT = 16;
    public static final int COUNT_MOTION = 16;
    public static final int COUNT_RECORDING = 16;
    public static final int COUNT_DISK = 16;
    public static final int COUNT_CAMTEXT = 32;

    public static final int CAM_NUMBER_OFFSET = 200000;

    public static final int VIEW_CAM_CHANGED = 0x0000FFFF;
    public static final int VIEW_CLICK_SINGLE = 1;
    public static final int VIEW_CLICK_DOUBLE = 2;
    public static final int VIEW_CLICK_LONG = 3;
    public static final int VIEW_PREV_CH = 4;
    public static final int VIEW_NEXT_CH = 5;
    public static final int VIEW_CLICK_EVENT = 0x00000F0F;
    public static final int VIDEO_TIME_INFO = 0x00000C0C;
    public static final int VIDEO_QUALITY_CHANGED = 0x0000F0F0;
    public static final int NETWORK_TIMEOUT_MSEC = 20000;
    public static final int NETWORK_STREAM_TIMEOUT = 0x00f4f4f4;

    public static final float FLIP_SENSIVITY = 6000.0f;

    public static final int INTENT_NEW_LIVE = 0x00001100;
    public static final int INTENT_NEW_PLAYBACK = 0x00002200;
    public static final int INTENT_USE_ACTIVITY = 2000;




    // network errors
    public static final int NET_LOGIN_OK = 0;
    /**
     * Values 1, 2, 4 and 8 are distinct bits, so several failures can be combined with OR and
     * tested with AND.
     */
    public static final int NET_LOGIN_FAILED = 1;
    public static final int NET_PRIV_FAILED = 2;
    public static final int NET_USER_FAILED = 4;
    public static final int NET_PASS_FAILED = 8;

    public static final int CONNECT_OK = 1;
    public static final int LOGIN_OK = 2;
    public static final int LOGIN_TIMEOUT = 3;
    public static final int LOGIN_FAILED = 5;
    /**
     * Each of these four is a single high bit, so they do not overlap the small CONNECT/LOGIN
     * codes above and can be OR-ed into one status value.
     */
    public static final int MOBILE_CONNECT_START = 0x08000000;
    public static final int MOBILE_CONNECT_FAILED = 0x10000000;
    public static final int MOBILE_CONNECT_TIMEOUT = 0x20000000;
    public static final int NET_DISCONNECT = 0x40000000;

    /**
     * Privilege flags are separate bits (0x10, 0x20, 0x40) and are meant to be tested with a mask.
     */
    public static final int NET_PRIV_SETUP = 0x0010;
    public static final int NET_PRIV_SEARCH = 0x0020;

    public static final int NET_PRIV_BACKUP = 0x0040;

    // add, edit mode
    public static final int ACT_ADD = 0;
    public static final int ACT_EDIT = 1;

    public static final String PKG_ORIGINAL = "org.jaldafen.or";
    public static final String PKG_OEM = "org.jaldafen.oe";


    /**
     * The request builders below take their start code from NetworkController.getStartCode()
     * rather than reading these constants directly.
     */
    public static final int START_CODE_MAIN = 0xaa55aa55;
    public static final int START_CODE_OEM = 0x5a5a5a5a;

    /**
     * Direction codes run 0x01 to 0x08, lens controls 0x09 to 0x0e, presets 0x0f and 0x10; stop is
     * 0x00FF, outside that range.
     */
    public static final short PTZ_MOVE_STOP = 0x00FF;
    public static final short PTZ_LEFT = 0x01;
    public static final short PTZ_RIGHT = 0x02;
    public static final short PTZ_UP = 0x03;
    public static final short PTZ_DOWN = 0x04;
    public static final short PTZ_LEFT_UP = 0x05;
    public static final short PTZ_RIGHT_UP = 0x06;
    public static final short PTZ_LEFT_DOWN = 0x07;
    public static final short PTZ_RIGHT_DOWN = 0x08;
    public static final short PTZ_ZOOM_IN = 0x09;
    public static final short PTZ_ZOOM_OUT = 0x0a;
    public static final short PTZ_FOCUS_NEAR = 0x0b;
    public static final short PTZ_FOCUS_FAR = 0x0c;
    public static final short PTZ_IRIS_OPEN = 0x0d;
    public static final short PTZ_IRIS_CLOSE = 0x0e;
    public static final short PTZ_GOTO_PRESET = 0x0f;
    public static final short PTZ_PRESET_SET = 0x10;
    /**
     * Used as the mode of a stream-mode packet: requestStreamLive sends REQ_STREAM_LIVE and
     * requestStreamPBInitialize sends REQ_STREAM_SEARCH.
     */
    public static final short REQ_STREAM_LIVE = 0x01;
    public static final short REQ_STREAM_SEARCH = 0x02;
    public static final short REQ_STREAM_BACKUP = 0x03;


    public static final char NET_DVR_T1 = 1;



    /**
     * Playback command codes; SH_SET_PB_MODE is what RequestSearchDualMode puts into the mode
     * field of a search packet.
     */
    public static final short SH_PLAY = 1;
    public static final short SH_PAUSE = 2;
    public static final short SH_FF = 3;
    public static final short SH_FB = 4;
    public static final short SH_B1 = 5;
    public static final short SH_P1 = 6;
    public static final short SH_FIRST = 7;
    public static final short SH_END = 8;
    public static final byte SH_REC_DAY = 9;
    public static final byte SH_REC_TIME = 10;

    public static final byte SH_GET_PB_MODE = 12;
    public static final byte SH_SET_PB_MODE = 13;

    public static final int SOUND_OFF = 0x00f5f500;
    public static final int SOUND_ON = 0x005f5f00;

    public static final int OP_NET_LOGIN = 1;
    public static final int OP_NET_ALARMINFO = 3;

    public static final int OP_NET_DISCONNECT = 17;


    public static final int OP_NET_PTZ = 4;
    public static final int OP_NET_REQ_SETUP = 5;
    public static final int OP_NET_SET_SETUP = 6;
    public static final int OP_NET_DVR_INFO = 7;
    public static final int OP_NET_OEM_INFO = 8;
    public static final int OP_NET_DVR_VERSION = 9;
    public static final int OP_NET_SYSTEM_STATUS = 10;
    public static final int OP_NET_EVENT_INFO = 11;
    public static final int OP_NET_LOG_DATA = 12;
    public static final int OP_NET_ALARM_OUT = 13;
    /**
     * Each 0xf0xx value shares its low byte with the matching 0xe0xx request, e.g. OP_NET_LIVE
     * 0xe001 and OP_NET_LIVE_DAT 0xf001.
     */
    public static final int OP_NET_LIVE_DAT = 0xf001;
    public static final int OP_NET_ARCHIVE_DAT = 0xf004;
    public static final int OP_NET_LIVE_AUDIO_DAT = 0xf002;


    public static final int OP_NET_SW_UPGRADE = 14;
    public static final int OP_NET_CONN_CHECK = 15;
    public static final int OP_NET_MAX_REFUSE = 16;



    public static final int OP_NET_PUSH_ALARM = 32;


    public static final int OP_NET_AUDIO_OUT = 0xe008;
    public static final int OP_NET_STREAM_MODE = 0xe000;
    public static final int OP_NET_LIVE = 0xe001;
    public static final int OP_NET_LIVE_AUDIO = 0xe002;
    public static final int OP_NET_SEARCH = 0xe003;
    public static final int OP_NET_ARCHIVE = 0xe004;

    public static final int OP_NET_SEARCH_DAT = 0xf003;

    public static final int OP_NET_SEARCH_EVENT = 0xe005;
    public static final int OP_NET_SEARCH_THUMB = 0xe006;
    public static final int OP_NET_SEARCH_TEXT = 0xe007;

    public static final int OP_NET_SEARCH_BOOKMARK = 0xe009;

    public static final int OP_NET_STREAM_SETTING = 0xe00a;
    public static final int OP_NET_STREAM_SKIP = 0xe00c;


    /**
     * Layout indices 1 to 4, kept apart from the cell counts below; SPLIT_16 and
     * SPLIT_04_ONCE_SHOW both equal 4, so the two groups must not be mixed in one switch.
     */
    public static final int SPLIT_01 = 1;
    public static final int SPLIT_04 = 2;
    public static final int SPLIT_09 = 3;
    public static final int SPLIT_16 = 4;
    public static final int SPLIT_04_ONCE_SHOW = 4;
    public static final int SPLIT_09_ONCE_SHOW = 9;
    public static final int SPLIT_16_ONCE_SHOW = 16;
    public static final int SPLIT_09_ONCE_SHOW_REAL = 8;


    public static final int CH4 = 4;
    public static final int CH8 = 8;

    // player mode
    public static final int PLAYER_LIVE_MODE = 0;
    public static final int PLAYER_PLAYBACK_MODE = 1;
    public static final int PLAYER_BOOKMARK_MODE = 2;

    // intent key
    public static final String INTENT_PLAYER_MODE = "INTENT_PLAYER_MODE";
    public static final String INTENT_PLAYBACK_DATE = "INTENT_PLAYBACK_DATE";

    public static final int TEXT_BUFFER_SIZE = 512;

    public static final int BOOKMARK_TITLE_SIZE = 64;

    /**
     * Sends a live request with a single 32-bit camera mask and returns 1 whatever the write does.
     */
    public static int liveVideoRequest(int cam_bit_mask)
    {

        NetworkStructs.net_live_t msg = new NetworkStructs.net_live_t();

        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_LIVE);
        // The header size is the full struct size, the same count of bytes sendMessageToStream
        // copies out, so header and payload length stay consistent.
        msg.cmd.size.set(msg.size());

        msg.cam_bit_mask.set(cam_bit_mask);

        sendMessageToStream(msg);

        return 1;
    }

    /**
     * Extended live request carrying eight 32-bit masks, 8 × 32 = 256 camera bits, matching
     * MAX_CAM.
     */
    public static int liveVideoRequest2(int[] cam_bit_mask)
    {
        NetworkStructs.net_live_ex_t msg = new NetworkStructs.net_live_ex_t();
        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_LIVE);
        msg.cmd.size.set(msg.size());

        // Reads exactly the first eight entries; a shorter array throws
        // ArrayIndexOutOfBoundsException before anything is sent, and extra entries are ignored.
        for (int i = 0; i < 8; i++) {
            msg.cam_bit_mask[i].set(cam_bit_mask[i]);
        }
        sendMessageToStream(msg);

        return 1;
    }

    /**
     * Sends a stream-skip packet for one channel; ch and skip_mode are passed through unchecked.
     */
    public static int requestLiveStreamSkip(int ch, int skip_mode)
    {
        NetworkStructs.net_stream_skip_t msg = new NetworkStructs.net_stream_skip_t();
        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_STREAM_SKIP);
        msg.cmd.size.set(msg.size());
        msg.ch.set(ch);
        msg.skip_mode.set(skip_mode);
        sendMessageToStream(msg);

        return 1;
    }

    /**
     * Turns live audio for one channel on or off; returns nothing, so callers get no result.
     */
    public static void requestLiveAudio(int audio_ch, short audio_on)
    {

        NetworkStructs.net_audio_t msg = new NetworkStructs.net_audio_t();

        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_LIVE_AUDIO);
        msg.cmd.size.set(msg.size());
        msg.audio_ch.set(audio_ch);
        msg.audio_on.set(audio_on);

        sendMessageToStream(msg);
    }

    /**
     * Returns 0 without sending when the DVR version is too old for stream settings, otherwise
     * sends the quality packet and returns 1.
     */
    public static int setLiveDefaultQuality(int chn, int quality)
    {
        // The gate needs both parts: versionData 1,84 skips, 1,85 sends, 2,0 sends, and 0,90 also
        // sends because its second part is false.
        if (NetworkController.getInstance().getDVRVersionInfo().versionData[0].get() <= 1 && NetworkController.getInstance().getDVRVersionInfo().versionData[1].get() < 85){
            return 0;
        }
        NetworkStructs.net_stream_set_t msg = new NetworkStructs.net_stream_set_t();

        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_STREAM_SETTING);
        msg.cmd.size.set(msg.size());
        msg.chn.set(chn);
        msg.quality.set(quality);
        // Only quality is requested; fps and iframe are zeroed.
        msg.fps.set(0);
        msg.iframe.set(0);

        sendMessageToStream(msg);
        return 1;
    }

    /**
     * Switches the stream connection to search mode for the low 16 camera bits (0xffff), matching
     * COUNT_CAM.
     */
    public static int requestStreamPBInitialize()
    {
        NetworkStructs.net_stream_mode_t msg = new NetworkStructs.net_stream_mode_t();

        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_STREAM_MODE);
        msg.cmd.size.set(msg.size());
        msg.mode.set(REQ_STREAM_SEARCH);
        msg.cam_bit_mask.set(0xffff);

        sendMessageToStream(msg);
        return 1;
    }

    /**
     * Same packet as requestStreamPBInitialize but with REQ_STREAM_LIVE, returning the connection
     * to live streaming.
     */
    public static int requestStreamLive()
    {

        NetworkStructs.net_stream_mode_t msg = new NetworkStructs.net_stream_mode_t();
        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_STREAM_MODE);
        msg.cmd.size.set(msg.size());
        msg.mode.set(REQ_STREAM_LIVE);
        msg.cam_bit_mask.set(0xffff);

        sendMessageToStream(msg);
        return 1;
    }

    /**
     * Asks for playback from one start time; the end time is left at zero, and backup_mode goes
     * into the mode field while search_mode goes into speed.
     */
    public static int playbackVideoRequest(Date date, int cam_bit_mask, short backup_mode, int search_mode)
    {
        NetworkStructs.net_search_pb_t msg = new NetworkStructs.net_search_pb_t();
        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_SEARCH);
        msg.cmd.size.set(msg.size());

        // TTime.adjustSendDate turns the Date into the seconds value sent as s_sec; sub-second
        // precision is not sent because s_msec is 0.
        long sec = TTime.adjustSendDate(date);

        msg.mode.set(backup_mode);
        msg.cam_bit_mask.set(cam_bit_mask);
        msg.speed.set(search_mode);

        msg.s_sec.set(sec);
        msg.s_msec.set(0L);
        msg.e_sec.set(0L);
        msg.e_msec.set(0L);

        msg.reserved[0].set((short) 0xAA);
        msg.reserved[1].set((short) 0x55);
        sendMessageToStream(msg);

        return 1;
    }

    /**
     * Same as playbackVideoRequest but with the eight-word 256-camera mask; cam_bit_mask must have
     * at least eight entries.
     */
    public static int playbackVideoRequest2(Date date, int[] cam_bit_mask, short backup_mode, int search_mode)
    {
        NetworkStructs.net_search_pb_ex_t msg = new NetworkStructs.net_search_pb_ex_t();
        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_SEARCH);
        msg.cmd.size.set(msg.size());

        long sec = TTime.adjustSendDate(date);

        msg.mode.set(backup_mode);
        for (int i = 0; i < 8; i++) {
            msg.cam_bit_mask[i].set(cam_bit_mask[i]);
        }
        msg.speed.set(search_mode);

        msg.s_sec.set(sec);
        msg.s_msec.set(0L);
        msg.e_sec.set(0L);
        msg.e_msec.set(0L);

        msg.reserved[0].set((short) 0xaa);
        msg.reserved[1].set((short) 0x55);
        sendMessageToStream(msg);

        return 1;
    }


    /**
     * Sets dual playback speed through a search packet in SH_SET_PB_MODE mode; when the controller
     * reports no dual support it sends nothing yet still returns 1, so callers cannot tell the two
     * outcomes apart.
     */
    public static int RequestSearchDualMode(int n_doubleSpeed)
    {
        if( NetworkController.getInstance().getSearchDualSupported() == false   )
        {
            return 1;
        }


        NetworkStructs.net_search_pb_t msg = new NetworkStructs.net_search_pb_t();

        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_SEARCH);
        msg.cmd.size.set(msg.size());

        msg.mode.set(SH_SET_PB_MODE);
        msg.cam_bit_mask.set(0xffff);
        // The requested speed travels in the speed field; all time fields are zero and, unlike the
        // playback requests, reserved[] is not set here.
        msg.speed.set(n_doubleSpeed);

        msg.s_sec.set(0L);
        msg.s_msec.set(0L);
        msg.e_sec.set(0L);
        msg.e_msec.set(0L);

        sendMessageToStream(msg);

        return 1;
    }





    /**
     * Records the new quality in the caller's array and sends it; returns that same array, now
     * changed in place, or null when the version gate rejects it, in which case the array is left
     * untouched.
     */
    public static int[] changeVideoQuality(int[] array, int ch, int quality)
    {
        if (NetworkController.getInstance().getDVRVersionInfo().versionData[0].get() <= 1 && NetworkController.getInstance().getDVRVersionInfo().versionData[1].get() < 85){
            return null;
        }
        // Done before the send, so an out-of-range ch throws here and no packet goes out.
        array[ch] = quality;

        // set quality
        NetworkStructs.net_stream_set_t msg = new NetworkStructs.net_stream_set_t();
        msg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
        msg.cmd.opCode.set(OP_NET_STREAM_SETTING);
        msg.cmd.size.set(msg.size());
        msg.chn.set(ch);
        msg.quality.set(quality);
        msg.fps.set(0);
        msg.iframe.set(0);

        sendMessageToStream(msg);
        return array;
    }


    /**
     * Common send path: copies structPacked.size() bytes from the packet's ByteBuffer and writes
     * them to the controller's stream connection.
     */
    private static void sendMessageToStream(StructPacked structPacked){
        byte[] bytes = new byte[structPacked.size()];
        // A relative ByteBuffer get reads from the buffer's current position and advances it, so
        // each packet's buffer is read once for its send.
        structPacked.getByteBuffer().get(bytes);
        NetworkController.getInstance().getConnectionStatus();
        NetworkController.getInstance().writeStreamConnection(bytes);
    }
}
