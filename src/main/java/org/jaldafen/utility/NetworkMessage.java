package org.jaldafen.utility;

import java.util.Date;

import jni.NetworkController;

public class NetworkMessage {
	public final static int ACT_ADD = 0;
	public final static int ACT_EDIT = 1;

	public static final int CH4 = 4;
	public static final int CH8 = 8;

	public final static int SPLIT_01 = 1;
	public final static int SPLIT_04 = 2;
	public final static int SPLIT_09 = 3;
	public final static int SPLIT_16 = 4;
	public final static int SPLIT_04_ONCE_SHOW = 4;
	public final static int SPLIT_09_ONCE_SHOW = 9;
	public final static int SPLIT_16_ONCE_SHOW = 16;
	public final static int SPLIT_09_ONCE_SHOW_REAL = 8;
	
	static public final int PLAYER_LIVE_MODE = 0;
	static public final int PLAYER_PLAYBACK_MODE = 1;
	static public final int PLAYER_BOOKMARK_MODE = 2;
	
	//size_of....
	static public final int SIZE_BYTE = 1;
	static public final int SIZE_CHAR = 2;
	static public final int SIZE_SHORT = 2;
	static public final int SIZE_INTEGER = 4;
	static public final int SIZE_UNSIGNED_INTEGER = 4;
	static public final int SIZE_LONG = 8;

	static public final int SIZE_USERID = 32;
	static public final int SIZE_USERPW = 32;
	static public final int SIZE_BOOKMARKNAME = 64;
	static public final int BOOKMARK_TITLE_SIZE = 64;		// bookmark title text size 

	static public final int SIZE_OPCODE = 10;
	static public final int OP_NET_ARCHIVE = 0xE004;

	public static final int START_CODE_OEM = 0x5a5a5a5a;
	public static final int START_CODE_MAIN = 0xaa55aa55;

	public static final int MAX_CAM = 16;
	public final static int CAM_NUMBER_OFFSET = 200000;
	public final static int NETWORK_STREAM_TIMEOUT = 0x00f4f4f4;

	static public final int COUNT_MOTION = 16;
	static public final int COUNT_DISK = 16;
	static public final int COUNT_ALARMIN = 16;
	static public final int COUNT_ALARMOUT = 16;
	static public final int COUNT_CAM = 16;
	static public final int COUNT_RECORDING = 16;
	static public final int COUNT_CAMTEXT = 32;

	static public final int TEXT_BUFFER_SIZE = 512;
	
	/*----------- Fish Define ---------- */
	static public final short REQ_STREAM_LIVE = 0x01;
	static public final short REQ_STREAM_SEARCH = 0x02;
	static public final short REQ_STREAM_BACKUP = 0x03;
	
	static public final short PTZ_LEFT = 0x01;
	static public final short PTZ_LEFT_UP = 0x05;
	static public final short PTZ_LEFT_DOWN = 0x07;
	static public final short PTZ_RIGHT = 0x02;
	static public final short PTZ_RIGHT_UP = 0x06;
	static public final short PTZ_RIGHT_DOWN = 0x08;
	static public final short PTZ_UP = 0x03;
	static public final short PTZ_DOWN = 0x04;
	static public final short PTZ_IRIS_OPEN = 0x0d;
	static public final short PTZ_IRIS_CLOSE = 0x0e;
	static public final short PTZ_FOCUS_NEAR = 0x0b;
	static public final short PTZ_FOCUS_FAR = 0x0c;
	static public final short PTZ_ZOOM_IN = 0x09;
	static public final short PTZ_ZOOM_OUT = 0x0a;
	static public final short PTZ_PRESET_SET = 0x10;
	static public final short PTZ_GOTO_PRESET = 0x0f;
	static public final short PTZ_MOVE_STOP = 0xff;
	
	static public final int VIDEO_TIME_INFO = 0x00000c0c;
	static public final int VIDEO_QUALITY_CHANGED = 0x0000f0f0;
	public static final float FLIP_SENSIVITY = 6000;
	
	/*----------- Fish Define ---------- */
	
	/*----------- Keyboard Event ---------- */	
	public final static int VIEW_NEXT_CH = 5;
	public final static int VIEW_PREV_CH = 4;
	public final static int VIEW_CLICK_DOUBLE = 2;
	public final static int VIEW_CLICK_EVENT = 0x00000f0f;
	public final static int VIEW_CLICK_LONG = 3;
	public final static int VIEW_CLICK_SINGLE = 1;
	public static final int VIEW_CAM_CHANGED = 0x0000ffff;
	/*----------- Keyboard Event ---------- */
	
	/*----------- Alarm Type ---------- */
	static public final char NET_DVR_T1 = '\u0001';
	
	/*----------- Audio ---------- */
	static public final int SOUND_OFF = 0x00f5f500;
	static public final int SOUND_ON = 0x005f5f00;	
	/*----------- Audio ---------- */
	
	/* net opcodes */
	static public final int OP_NET_LIVE = 0xe001;
	static public final int OP_NET_LIVE_DAT = 0xf001;
	static public final int OP_NET_LIVE_AUDIO = 0xe002;
	static public final int OP_NET_LIVE_AUDIO_DAT = 0xf002;

	static public final int OP_NET_SEARCH = 0xe003;
	static public final int OP_NET_SEARCH_DAT = 0xf003;
	static public final int OP_NET_SEARCH_EVENT = 0xe005;
	static public final int OP_NET_SEARCH_THUMB = 0xe006;
	static public final int OP_NET_SEARCH_TEXT = 0xe007;
	
	static public final int OP_NET_AUDIO_OUT = 0xE008;
	static public final int OP_NET_SEARCH_BOOKMARK = 0xE009;
	static public final int OP_NET_ARCHIVE_DAT = 0xF004;
	static public final int OP_NET_STREAM_MODE = 0xE000;
	static public final int OP_NET_STREAM_SETTING = 0xE00A;
 	static public final int OP_NET_STREAM_SKIP = 0xE00C;

	static public final int OP_NET_LOGIN = 0x0001;
	static public final int OP_NET_ALARMINFO = 0x0003;

	static public final int OP_NET_PTZ = 0x0004;
	static public final int OP_NET_REQ_SETUP = 0x0005;

	static public final int OP_NET_SET_SETUP = 0x0006;
	static public final int OP_NET_DVR_INFO = 0x0007;
	static public final int OP_NET_OEM_INFO = 0x0008;

	static public final int OP_NET_DVR_VERSION = 0x0009;
	static public final int OP_NET_SYSTEM_STATUS = 0x000a;
	static public final int OP_NET_EVENT_INFO = 0x000b;
	static public final int OP_NET_LOG_DATA = 0x000c;

	static public final int OP_NET_ALARM_OUT = 0x000D;

	static public final int OP_NET_SW_UPGRADE = 0x000E;
	static public final int OP_NET_CONN_CHECK = 0x000f;
	
	static public final int OP_NET_MAX_REFUSE = 0x0010;
	static public final int OP_NET_DISCONNECT = 0x0011;

	/* net backup privilege */
	static public final int NET_PRIV_SETUP = 16;
	static public final int NET_PRIV_SEARCH = 32;
	static public final int NET_PRIV_BACKUP = 64;

	/* search mode */
	static public final short SH_PLAY 	= 0x01;
	static public final short SH_PAUSE 	= 0x02;
	static public final short SH_FF 	= 0x03;
	static public final short SH_FB 	= 0x04;
	static public final short SH_B1 	= 0x05;
	static public final short SH_P1 	= 0x06;
	static public final short SH_FIRST	= 0x07;
	static public final short SH_END 	= 0x08;
	
	static public final byte SH_REC_DAY 	  = 0x09;
	static public final byte SH_REC_TIME	  = 0x0a;

	static public final byte SH_SET_PB_MODE   = 0x0d;
	static public final byte SH_GET_PB_MODE   = 0x0c;
	
	/*-------------- Connection Define -------------------*/
	
	static public final int NETWORK_TIMEOUT_MSEC = 5000;
	static public final int MOBILE_CONNECT_START = 0x08000000;
	static public final int MOBILE_CONNECT_TIMEOUT = 0x20000000;
	static public final int MOBILE_CONNECT_FAILED = 0x10000000;
	static public final int NET_DISCONNECT = 0x40000000;

	static public final int NET_LOGIN_OK = 0;
	static public final int NET_LOGIN_FAILED = 1;
	static public final int NET_PRIV_FAILED = 2;
	static public final int NET_USER_FAILED = 4;
	static public final int NET_PASS_FAILED = 8;
	
	/*-------------- Connection Define -------------------*/
	
	/*-------------- Play Action Intent -------------------*/
	public static final int INTENT_USE_ACTIVITY = 2000;
	public static final int INTENT_NEW_LIVE = 0x00001100;
	public static final int INTENT_NEW_PLAYBACK = 0x00002200;
	public static final String INTENT_PLAYBACK_DATE = "INTENT_PLAYBACK_DATE";
	public static final String INTENT_PLAYER_MODE = "INTENT_PLAYER_MODE";
	/*-------------- Play Action Intent -------------------*/

	/*-------------- Login Handling -------------------*/
	public static final int CONNECT_OK = 1;
	public static final int LOGIN_OK = 2;
	public static final int LOGIN_TIMEOUT = 3;
	public static final int LOGIN_FAILED = 5;
	/*-------------- Login Handling -------------------*/

	public static final String PKG_OEM = "org.jaldafen.oe";
	public static final String PKG_ORIGINAL = "org.jaldafen.or";

	// the connection status is queried, but the packet is written regardless of it
	private static void sendMessageToStream(StructPacked sendStruct){
        byte[] toJNI = new byte[sendStruct.size()];
        sendStruct.getByteBuffer().get(toJNI);
        NetworkController.getInstance().getConnectionStatus();
        NetworkController.getInstance().writeStreamConnection(toJNI);
	}

	public static int liveVideoRequest(final int videoMask) {
		NetworkStructs.net_live_t netLive = new NetworkStructs.net_live_t();

		netLive.cmd.startCode.set(NetworkController.getInstance().getStartCode()); 
		netLive.cmd.opCode.set(OP_NET_LIVE);
		netLive.cmd.size.set(netLive.size());
		netLive.cam_bit_mask.set(videoMask);

		sendMessageToStream(netLive);

		return 1;
	}

	public static int requestLiveStreamSkip(final int chNo, final int skipMode){
		NetworkStructs.net_stream_skip_t net_skip = new NetworkStructs.net_stream_skip_t();
		
		net_skip.cmd.startCode.set(NetworkController.getInstance().getStartCode());
		net_skip.cmd.opCode.set(OP_NET_STREAM_SKIP);
		net_skip.cmd.size.set(net_skip.size());
		net_skip.ch.set(chNo);
		net_skip.skip_mode.set(skipMode);
		
		sendMessageToStream(net_skip);
		return 1;
	}
	
	public static void requestLiveAudio(final int chNo, final short audioState) {
		NetworkStructs.net_audio_t net_audio = new NetworkStructs.net_audio_t();

		net_audio.cmd.startCode.set(NetworkController.getInstance().getStartCode()); 
		net_audio.cmd.opCode.set(OP_NET_LIVE_AUDIO);
		net_audio.cmd.size.set(net_audio.size());
		net_audio.audio_ch.set(chNo);
		net_audio.audio_on.set(audioState);

		sendMessageToStream(net_audio);
	}
	

	public static int setLiveDefaultQuality(final int channel, final int quality) {
		NetworkStructs.net_stream_set_t sendMode;

		if(NetworkController.getInstance().getDVRVersionInfo().versionData[0].get() > 1 || NetworkController.getInstance().getDVRVersionInfo().versionData[1].get() >= 85)
		{	

			sendMode = new NetworkStructs.net_stream_set_t();

			sendMode.cmd.startCode.set(NetworkController.getInstance().getStartCode());
			sendMode.cmd.opCode.set(OP_NET_STREAM_SETTING);
			sendMode.cmd.size.set(sendMode.size());
			sendMode.chn.set(channel);	
			sendMode.quality.set(quality);
			sendMode.fps.set(0);
			sendMode.iframe.set(0);
			sendMessageToStream(sendMode);

			return 1;
		}
		else return 0;
	}
	
	public static int requestStreamPBInitialize(){
		NetworkStructs.net_stream_mode_t streamSignal = new NetworkStructs.net_stream_mode_t();
		streamSignal.cmd.startCode.set(NetworkController.getInstance().getStartCode());
		streamSignal.cmd.opCode.set(OP_NET_STREAM_MODE);
		streamSignal.cmd.size.set(streamSignal.size());
		streamSignal.mode.set(REQ_STREAM_SEARCH);
		streamSignal.cam_bit_mask.set(VIEW_CAM_CHANGED);
		sendMessageToStream(streamSignal);

		return 1;
	}
	
	public static int requestStreamLive(){
		NetworkStructs.net_stream_mode_t streamSignal = new NetworkStructs.net_stream_mode_t();
		streamSignal.cmd.startCode.set(NetworkController.getInstance().getStartCode());
		streamSignal.cmd.opCode.set(OP_NET_STREAM_MODE);
		streamSignal.cmd.size.set(streamSignal.size());
		streamSignal.mode.set(REQ_STREAM_LIVE);
		streamSignal.cam_bit_mask.set(VIEW_CAM_CHANGED);
		sendMessageToStream(streamSignal);
		
		return 1;
	}
	
	public static int playbackVideoRequest(final Date time, final int videoMask, final short mode,final int clipSpeed) {
		NetworkStructs.net_search_pb_t pbCommand = new NetworkStructs.net_search_pb_t();

		pbCommand.cmd.startCode.set(NetworkController.getInstance().getStartCode()); 
		pbCommand.cmd.opCode.set(OP_NET_SEARCH);
		pbCommand.cmd.size.set(pbCommand.size());

		long sec = TTime.adjustSendDate(time); 

		pbCommand.mode.set(mode);
		pbCommand.cam_bit_mask.set(videoMask);
		pbCommand.speed.set(clipSpeed);
		pbCommand.s_sec.set(sec);
		pbCommand.s_msec.set(0);			
		pbCommand.e_sec.set(0);
		pbCommand.e_msec.set(0);
		pbCommand.reserved[0].set((short)0xaa);
		pbCommand.reserved[1].set((short)0x55);

		sendMessageToStream(pbCommand);

		return 1;
	}
	
	public static int RequestSearchDualMode(final int clipSpeed){
		if(NetworkController.getInstance().getSearchDualSupported()){
			NetworkStructs.net_search_pb_t pbCommand = new NetworkStructs.net_search_pb_t();

			pbCommand.cmd.startCode.set(NetworkController.getInstance().getStartCode());
			pbCommand.cmd.opCode.set(OP_NET_SEARCH);
			pbCommand.cmd.size.set(pbCommand.size());		

			pbCommand.mode.set(SH_SET_PB_MODE);
			pbCommand.cam_bit_mask.set(VIEW_CAM_CHANGED);
			pbCommand.speed.set(clipSpeed);

			pbCommand.s_sec.set(0);
			pbCommand.s_msec.set(0);			
			pbCommand.e_sec.set(0);
			pbCommand.e_msec.set(0);

			sendMessageToStream(pbCommand);

		}
		
		return 1;
	}
	
	public static int[] changeVideoQuality(int[] qIndexArray, final int ch, final int viewQIndex) {
		NetworkStructs.net_stream_set_t sendMode;
		if(NetworkController.getInstance().getDVRVersionInfo().versionData[0].get() > 1 || NetworkController.getInstance().getDVRVersionInfo().versionData[1].get() >= 85)
		{
			qIndexArray[ch] = viewQIndex;

			sendMode = new NetworkStructs.net_stream_set_t();

			sendMode.cmd.startCode.set(NetworkController.getInstance().getStartCode());
			sendMode.cmd.opCode.set(OP_NET_STREAM_SETTING);
			sendMode.cmd.size.set(sendMode.size());
			sendMode.chn.set(ch);	
			sendMode.quality.set(viewQIndex);
			sendMode.fps.set(0);
			sendMode.iframe.set(0);
			sendMessageToStream(sendMode);
		} 
		else qIndexArray = null;
		return qIndexArray;
	} 
}
