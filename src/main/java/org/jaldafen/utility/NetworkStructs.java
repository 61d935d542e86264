/*
 * Declares the binary layouts of network messages as Javolution structs, each a StructPacked, so
 * members sit back to back in little-endian order. Most layouts embed an opcode_t header as their
 * first member with inner(), which puts the header's 10 bytes ahead of their own members;
 * NET_EVENT_HDR, NET_LOG_ITEM, audio_dat, frame_info, net_bookmark_dat_t, net_frame_t,
 * version_info, view_split_config and zoom_config have no header. A member's offset follows the
 * order in which its field is created, so reordering, adding or resizing a field changes the byte
 * layout. Unsigned8 arrays can be read as NUL-terminated text with TString.from1ByteString.
 */
package org.jaldafen.utility;

public class NetworkStructs extends NetworkMessage {
	/**
	 * 268 bytes: 8-byte lTime, 4-byte nRMode, then a fixed 256-byte szPos whatever its content.
	 */
	public static class NET_EVENT_HDR extends StructPacked {
		public final Signed64 lTime = new Signed64();
		public final Signed32 nRMode = new Signed32();
		public final Unsigned8[] szPos = array(new Unsigned8[256]);
	}

	/**
	 * 42 bytes (4+1+24+5+4+4); lTime here is a 4-byte unsigned value, unlike the 8-byte signed
	 * lTime of NET_EVENT_HDR.
	 */
	public static class NET_LOG_ITEM extends StructPacked {
		public final Unsigned32 lTime = new Unsigned32();
		public final Unsigned8 cAlarmType = new Unsigned8();
		public final Unsigned8[] mstrUser = array(new Unsigned8[24]);
		public final Unsigned8[] strRemote = array(new Unsigned8[5]);
		public final Unsigned32 lStart = new Unsigned32();
		public final Unsigned32 lFinish = new Unsigned32();
	}

	/**
	 * 4100 bytes; audioLen comes after the whole 4096-byte buffer, at offset 4096.
	 */
	public static class audio_dat extends StructPacked {
		public final Unsigned8[] audioData = array(new Unsigned8[4096]);
		public final Signed32 audioLen = new Signed32();
	}

	/**
	 * 5 bytes; packing leaves no padding after the one-byte nCam.
	 */
	public static class frame_info extends StructPacked {
		public final Unsigned32 nSec = new Unsigned32();
		public final Signed8 nCam = new Signed8();
	}

	public static class net_alarm_out_t extends StructPacked {
		/**
		 * Because cmd is created first, the header fills offsets 0 to 9 and alarmout starts at
		 * offset 10.
		 */
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 alarmout = new Signed32();
	}

	public static class net_audio_out_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 audio_on = new Unsigned8();
		public final Unsigned8 result = new Unsigned8();
	}

	public static class net_audio_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 audio_on = new Unsigned8();
		public final Signed32 audio_ch = new Signed32();
	}

	public static class net_bookmark_dat_t extends StructPacked {
		public final Unsigned8[] szName = array(new Unsigned8[64]);
		public final Unsigned32 time = new Unsigned32();
	}

	public static class net_bookmark_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 bookmarkcnt = new Signed32();
	}

	public static class net_check_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed16 pingcnt = new Signed16();
		public final Signed16 Onoff = new Signed16();
	}

	/**
	 * 19 bytes: header, model at offsets 10 to 13, then five one-byte counts at offsets 14 to 18.
	 */
	public static class net_dvr_info_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 model = new Signed32();
		public final Unsigned8 num_cam = new Unsigned8();
		public final Unsigned8 num_audio = new Unsigned8();
		public final Unsigned8 num_ai = new Unsigned8();
		public final Unsigned8 num_ao = new Unsigned8();
		public final Unsigned8 num_disk = new Unsigned8();
	}

	public static class net_event_image_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 chn = new Signed32();
		public final Signed32 type = new Signed32();
		public final Unsigned32 event_time = new Unsigned32();
		public final Signed32 width = new Signed32();
		public final Signed32 height = new Signed32();
	}
	/**
	 * 91 bytes: header, periodic at offset 10, 16 one-byte rec_type entries, then 16 four-byte
	 * rec_time entries.
	 */
	public static class net_event_status_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 periodic = new Unsigned8();
		public final Unsigned8 rec_type[] = array(new Unsigned8[16]);
		public final Signed32 rec_time[] = array(new Signed32[16]);
	}

	/**
	 * These fields have package access and are not final, so only code in this package can reach
	 * them. Fields declared in one statement are created left to right, which fixes their order:
	 * codectype 0-3, three bytes 4-6, seven shorts 7-20, six ints 21-44, lTZ 45-48 and szName
	 * 49-112, for 113 bytes.
	 */
	public static class net_frame_t extends StructPacked {
		Signed32 codectype = new Signed32();
		Unsigned8 nCam = new Unsigned8(), nNtscPal = new Unsigned8(), nBankType = new Unsigned8();
		Unsigned16 w = new Unsigned16(), h = new Unsigned16(), nFps = new Unsigned16(), nQ = new Unsigned16(),
				nIFrame = new Unsigned16(), nFirstEvent = new Unsigned16(), nRecMode = new Unsigned16();
		Unsigned32 nVLen = new Unsigned32(), nPosLen = new Unsigned32(), nALen = new Unsigned32(),
				nSequence = new Unsigned32(), sec = new Unsigned32(), msec = new Unsigned32();
		Signed32 lTZ = new Signed32();
		Unsigned8 szName[] = array(new Unsigned8[64]);
	}

	public static class net_live_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 cam_bit_mask = new Signed32();
	}

	/**
	 * 114 bytes: header, 64-byte user, 32-byte pass, two shorts and result at offsets 110 to 113,
	 * which Permission.check reads as a bit mask.
	 */
	public static class net_login_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 user[] = array(new Unsigned8[64]);
		public final Unsigned8 pass[] = array(new Unsigned8[32]);
		public final Signed16 port1 = new Signed16();
		public final Signed16 port2 = new Signed16();
		public final Signed32 result = new Signed32();
	}

	public static class net_oem_info_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 oem_model = new Signed32();
	}

	/**
	 * 16 bytes: header, two one-byte fields, then four ex_cmd bytes.
	 */
	public static class net_ptz_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 ptz_cam = new Unsigned8();
		public final Unsigned8 ptz_cmd = new Unsigned8();
		public final Unsigned8 ex_cmd[] = array(new Unsigned8[4]);
	}

	/**
	 * 34 bytes: header followed by six four-byte values.
	 */
	public static class net_search_event_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 event_type = new Signed32();
		public final Signed32 cam_bit_mask = new Signed32();
		public final Unsigned32 s_sec = new Unsigned32();
		public final Unsigned32 s_msec = new Unsigned32();
		public final Unsigned32 e_sec = new Unsigned32();
		public final Unsigned32 e_msec = new Unsigned32();
	}

	/**
	 * Packing matters here: mode sits at offset 10 and cam_bit_mask starts right at 11 rather than
	 * being aligned to 12; fields run on to result at 35-38, and reserved takes 39-40, for 41
	 * bytes.
	 */
	public static class net_search_pb_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 mode = new Unsigned8();
		public final Signed32 cam_bit_mask = new Signed32();
		public final Signed32 speed = new Signed32();
		public final Unsigned32 s_sec = new Unsigned32();
		public final Unsigned32 s_msec = new Unsigned32();
		public final Unsigned32 e_sec = new Unsigned32();
		public final Unsigned32 e_msec = new Unsigned32();
		public final Signed32 result = new Signed32();
		public final Unsigned8 reserved[] = array(new Unsigned8[2]);
	}

	public static class net_search_recday_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 mode = new Unsigned8();
		public final Unsigned32 day_sec = new Unsigned32();
		public final Signed32 day = new Signed32();
	}

	/**
	 * 1459 bytes, most of them the 1440-entry min_rec array that starts at offset 19.
	 */
	public static class net_search_timeline_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 mode = new Unsigned8();
		public final Signed32 cam_bit_mask = new Signed32();
		public final Unsigned32 day_sec = new Unsigned32();
		public final Unsigned8 min_rec[] = array(new Unsigned8[1440]);
	}

	public static class net_stream_mode_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 mode = new Unsigned8();
		public final Signed32 cam_bit_mask = new Signed32();
	}

	public static class net_stream_pack_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 version = new Signed32();
	}

	public static class net_stream_set_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 chn = new Signed32();
		public final Signed32 quality = new Signed32();
		public final Signed32 fps = new Signed32();
		public final Signed32 iframe = new Signed32();
	}

	public static class net_stream_skip_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 ch = new Signed32();
		public final Signed32 skip_mode = new Signed32();
	}

	public static class net_system_log_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Signed32 nCnt = new Signed32();
	}

	public static class net_system_req_status_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 periodic = new Unsigned8();
	}

	/**
	 * 117 bytes: header, periodic at 10, netcount at 11-12, six 16-byte arrays from offset 13 to
	 * 108, then recstarttime at 109 and recstoptime at 113.
	 */
	public static class net_system_status_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 periodic = new Unsigned8();
		public final Signed16 netcount = new Signed16();
		
		// Camera
		public final Unsigned8 camera[] = array(new Unsigned8[16]);
		public final Unsigned8 disk[] = array(new Unsigned8[16]);
		public final Unsigned8 recording[] = array(new Unsigned8[16]);
		public final Unsigned8 motion[] = array(new Unsigned8[16]);

		// Alarm
		public final Unsigned8 alarmin[] = array(new Unsigned8[16]);
		public final Unsigned8 alarmout[] = array(new Unsigned8[16]);

		public final Signed32 recstarttime = new Signed32();
		public final Signed32 recstoptime = new Signed32();
	}

	public static class net_version_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Unsigned8 version[] = array(new Unsigned8[12]);
	}

	/**
	 * 10 bytes: startCode 0-3, opCode 4-5, size 6-9; nothing here fills these values in.
	 */
	public static class opcode_t extends StructPacked {
		public final Unsigned32 startCode = new Unsigned32();
		public final Unsigned16 opCode = new Unsigned16();
		public final Unsigned32 size = new Unsigned32();
	}

	/**
	 * 24 bytes: six four-byte signed values.
	 */
	public static class version_info extends StructPacked {
		public final Signed32 versionData[] = array(new Signed32[6]);
	}

	/**
	 * 76 bytes: three ints, then 16 viewIndex entries.
	 */
	public static class view_split_config extends StructPacked {
		public final Signed32 splitCount = new Signed32();
		public final Signed32 live_mode = new Signed32();
		public final Signed32 searchDualSupported = new Signed32();
		public final Signed32 viewIndex[] = array(new Signed32[16]);

	}

	/**
	 * 12 bytes: three four-byte floats, read little-endian like every other member.
	 */
	public static class zoom_config extends StructPacked {
		public final Float32 X = new Float32();
		public final Float32 Y = new Float32();
		public final Float32 Scale = new Float32();
	}
}
