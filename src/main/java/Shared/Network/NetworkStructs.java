/*
 * Defines the fixed binary layouts of network messages as javolution Struct subclasses, so each
 * field reads and writes a set range of bytes in a buffer. Every layout extends StructPacked, so
 * multi-byte fields are little-endian and members follow one another with no alignment padding.
 * Members are laid out in the order their field initializers run, which is declaration order, so
 * adding, removing or reordering a field shifts every later offset and changes size(). Most
 * layouts begin with an opcode_t header embedded through inner(), followed by payload fields.
 * Others, such as net_frame_t, audio_dat and NET_LOG_ITEM, have no header and describe bare
 * records.
 */
package Shared.Network;

import javolution.io.Struct;

public class NetworkStructs extends NetworkMessage {
	/**
	 * Packed size is 69 bytes: 10 header, 1 mode, 32 mask, 4 speed, 16 for the four time fields, 4
	 * result and 2 reserved. That is 28 more than net_search_pb_t because the mask widens from one
	 * Signed32 to eight.
	 */
	public static class net_search_pb_ex_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public Struct.Unsigned8 mode = new Struct.Unsigned8();
		/**
		 * Eight consecutive Signed32 values take offsets 11 through 42, so speed starts at offset
		 * 43.
		 */
		public Struct.Signed32[] cam_bit_mask = array(new Struct.Signed32[8]);
		public Struct.Signed32 speed = new Struct.Signed32();
		public Struct.Unsigned32 s_sec = new Struct.Unsigned32();
		public Struct.Unsigned32 s_msec = new Struct.Unsigned32();
		public Struct.Unsigned32 e_sec = new Struct.Unsigned32();
		public Struct.Unsigned32 e_msec = new Struct.Unsigned32();
		public Struct.Signed32 result = new Struct.Signed32();
		/**
		 * These two trailing bytes sit at offsets 67 and 68 and are part of the layout, so
		 * removing them shrinks the struct to 67 bytes.
		 */
		public final Struct.Unsigned8[] reserved = array(
				new Struct.Unsigned8[2]);
	}

	/**
	 * Packed size is 42 bytes: the 10-byte header followed by eight 4-byte mask words.
	 */
	public static class net_live_ex_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public Struct.Signed32[] cam_bit_mask = array(new Struct.Signed32[8]);
	}

	public static class net_dvr_adv_info_ex_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		Struct.Signed32 max_cam = new Struct.Signed32();
		Struct.Signed32 support_max_fps = new Struct.Signed32();
		/**
		 * A two-dimensional member array is laid out as 256 consecutive rows of 20 bytes, giving
		 * 5120 bytes from offset 18 and a total size of 5138.
		 */
		public final Struct.Unsigned8[][] cam_fps = array(
				new Struct.Unsigned8[256][20]);
	}

	/**
	 * Three 4-byte IEEE floats with no header, 12 bytes in all.
	 */
	public static class zoom_config extends StructPacked {
		public final Struct.Float32 X = new Struct.Float32();
		public final Struct.Float32 Y = new Struct.Float32();
		public final Struct.Float32 Scale = new Struct.Float32();

	}

	public static class audio_dat extends StructPacked {
		/**
		 * The buffer is a fixed 4096 bytes whatever audioLen holds, so audioLen always sits at
		 * offset 4096 and the struct is 4100 bytes.
		 */
		public final Struct.Unsigned8[] audioData = array(new Struct.Unsigned8[4096]);
		public final Struct.Signed32 audioLen = new Struct.Signed32();
	}

	public static class version_info extends StructPacked {
		/**
		 * Six little-endian Signed32 values, 24 bytes.
		 */
		public final Struct.Signed32[] versionData = array(new Struct.Signed32[6]);
	}

	/**
	 * Packed size is 5 bytes: nCam sits at offset 4, directly after nSec, and no trailing padding
	 * is added.
	 */
	public static class frame_info extends StructPacked {
		public final Struct.Unsigned32 nSec = new Struct.Unsigned32();
		public final Struct.Signed8 nCam = new Struct.Signed8();
	}

	public static class view_split_config extends StructPacked {
		public final Struct.Signed32 splitCount = new Struct.Signed32();
		public final Struct.Signed32 live_mode = new Struct.Signed32();
		public final Struct.Signed32 searchDualSupported = new Struct.Signed32();
		/**
		 * The 256 Signed32 entries take 1024 bytes starting at offset 12, so the struct is 1036
		 * bytes.
		 */
		public final Struct.Signed32[] viewIndex = array(new Struct.Signed32[256]);

	}

	/**
	 * Packed size is 26 bytes: the header plus four Signed32 fields at offsets 10, 14, 18 and 22.
	 */
	public static class net_stream_set_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 chn = new Struct.Signed32();
		public final Struct.Signed32 quality = new Struct.Signed32();
		public final Struct.Signed32 fps = new Struct.Signed32();
		public final Struct.Signed32 iframe = new Struct.Signed32();
	}

	public static class net_event_image_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 chn = new Struct.Signed32();
		public final Struct.Signed32 type = new Struct.Signed32();
		public final Struct.Unsigned32 event_time = new Struct.Unsigned32();
		public final Struct.Signed32 width = new Struct.Signed32();
		public final Struct.Signed32 height = new Struct.Signed32();
	}

	/**
	 * Packed size is 68 bytes: a 64-byte name buffer followed by time at offset 64.
	 */
	public static class net_bookmark_dat_t extends StructPacked {
		public final Struct.Unsigned8[] szName = array(new Struct.Unsigned8[64]);
		public final Struct.Unsigned32 time = new Struct.Unsigned32();
	}

	public static class net_bookmark_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 bookmarkcnt = new Struct.Signed32();
	}

	public static class NET_EVENT_HDR extends StructPacked {
		/**
		 * A Signed64 takes 8 bytes, so nRMode is at offset 8, szPos at 12 and the struct is 268
		 * bytes.
		 */
		public final Struct.Signed64 lTime = new Struct.Signed64();
		public final Struct.Signed32 nRMode = new Struct.Signed32();
		public final Struct.Unsigned8[] szPos = array(new Struct.Unsigned8[256]);
	}

	/**
	 * The frame header is 4 + 3 + 14 + 24 + 4 + 64 = 113 bytes.
	 */
	public static class net_frame_t extends StructPacked {
		public final Struct.Signed32 codectype = new Struct.Signed32();
		public final Struct.Unsigned8 nCam = new Struct.Unsigned8();
		public final Struct.Unsigned8 nNtscPal = new Struct.Unsigned8();
		public final Struct.Unsigned8 nBankType = new Struct.Unsigned8();
		public final Struct.Unsigned16 w = new Struct.Unsigned16();
		public final Struct.Unsigned16 h = new Struct.Unsigned16();
		public final Struct.Unsigned16 nFps = new Struct.Unsigned16();
		public final Struct.Unsigned16 nQ = new Struct.Unsigned16();
		public final Struct.Unsigned16 nIFrame = new Struct.Unsigned16();
		public final Struct.Unsigned16 nFirstEvent = new Struct.Unsigned16();
		public final Struct.Unsigned16 nRecMode = new Struct.Unsigned16();
		/**
		 * nVLen starts at offset 21, which is not a multiple of 4, so it lands there only because
		 * the layout is packed. An aligned layout would pad it to 24 and move every later field.
		 */
		public final Struct.Unsigned32 nVLen = new Struct.Unsigned32();
		public final Struct.Unsigned32 nPosLen = new Struct.Unsigned32();
		public final Struct.Unsigned32 nALen = new Struct.Unsigned32();
		public final Struct.Unsigned32 nSequence = new Struct.Unsigned32();
		public final Struct.Unsigned32 sec = new Struct.Unsigned32();
		public final Struct.Unsigned32 msec = new Struct.Unsigned32();
		public final Struct.Signed32 lTZ = new Struct.Signed32();
		/**
		 * The name buffer starts at offset 49 and runs to the end of the 113-byte header.
		 */
		public final Struct.Unsigned8[] szName = array(new Struct.Unsigned8[64]);
	}

	public static class net_stream_pack_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 version = new Struct.Signed32();
	}

	public static class net_search_event_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 event_type = new Struct.Signed32();
		public final Struct.Signed32 cam_bit_mask = new Struct.Signed32();
		public final Struct.Unsigned32 s_sec = new Struct.Unsigned32();
		public final Struct.Unsigned32 s_msec = new Struct.Unsigned32();
		public final Struct.Unsigned32 e_sec = new Struct.Unsigned32();
		public final Struct.Unsigned32 e_msec = new Struct.Unsigned32();
	}

	public static class net_search_timeline_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 mode = new Struct.Unsigned8();
		public final Struct.Signed32 cam_bit_mask = new Struct.Signed32();
		public final Struct.Unsigned32 day_sec = new Struct.Unsigned32();
		/**
		 * The 1440 one-byte entries start at offset 19, so the struct is 1459 bytes.
		 */
		public final Struct.Unsigned8[] min_rec = array(
				new Struct.Unsigned8[1440]);
	}

	public static class net_search_recday_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 mode = new Struct.Unsigned8();
		public final Struct.Unsigned32 day_sec = new Struct.Unsigned32();
		public final Struct.Signed32 day = new Struct.Signed32();
	}

	/**
	 * Packed size is 41 bytes with a single 4-byte mask at offset 11. The wider variant keeps the
	 * same field order but uses eight mask words.
	 */
	public static class net_search_pb_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 mode = new Struct.Unsigned8();
		public final Struct.Signed32 cam_bit_mask = new Struct.Signed32();
		public final Struct.Signed32 speed = new Struct.Signed32();
		public final Struct.Unsigned32 s_sec = new Struct.Unsigned32();
		public final Struct.Unsigned32 s_msec = new Struct.Unsigned32();
		public final Struct.Unsigned32 e_sec = new Struct.Unsigned32();
		public final Struct.Unsigned32 e_msec = new Struct.Unsigned32();
		public final Struct.Signed32 result = new Struct.Signed32();
		public final Struct.Unsigned8[] reserved = array(
				new Struct.Unsigned8[2]);
	}

	public static class net_audio_out_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 audio_on = new Struct.Unsigned8();
		/**
		 * audio_on and result are single bytes at offsets 10 and 11, so the struct is 12 bytes.
		 */
		public final Struct.Unsigned8 result = new Struct.Unsigned8();
	}

	public static class net_stream_skip_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 ch = new Struct.Signed32();
		public final Struct.Signed32 skip_mode = new Struct.Signed32();
	}

	public static class net_audio_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 audio_on = new Struct.Unsigned8();
		/**
		 * audio_ch starts at offset 11, directly after the one-byte audio_on, giving 15 bytes in
		 * all.
		 */
		public final Struct.Signed32 audio_ch = new Struct.Signed32();
	}

	public static class net_live_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 cam_bit_mask = new Struct.Signed32();
	}

	public static class net_stream_mode_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 mode = new Struct.Unsigned8();
		/**
		 * The mask follows the one-byte mode at offset 11, so the struct is 15 bytes.
		 */
		public final Struct.Signed32 cam_bit_mask = new Struct.Signed32();
	}

	public static class net_push_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8[] id = array(new Struct.Unsigned8[64]);
		/**
		 * id takes offsets 10 to 73 and key takes 74 to 201, so the struct is 202 bytes.
		 */
		public final Struct.Unsigned8[] key = array(new Struct.Unsigned8[128]);
	}

	public static class net_ptz_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 ptz_cam = new Struct.Unsigned8();
		public final Struct.Unsigned8 ptz_cmd = new Struct.Unsigned8();
		/**
		 * ex_cmd is a 4-byte array at offsets 12 to 15, after the two single-byte fields, giving
		 * 16 bytes.
		 */
		public final Struct.Unsigned8[] ex_cmd = array(new Struct.Unsigned8[4]);
	}

	public static class net_check_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed16 pingcnt = new Struct.Signed16();
		/**
		 * Two Signed16 fields at offsets 10 and 12 give a 14-byte struct.
		 */
		public final Struct.Signed16 Onoff = new Struct.Signed16();
	}

	public static class net_alarm_out_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 alarmout = new Struct.Signed32();
	}

	public static class net_event_status_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 periodic = new Struct.Unsigned8();
		public final Struct.Unsigned8[] rec_type = array(
				new Struct.Unsigned8[16]);
		/**
		 * rec_time starts at offset 27, after 10 header bytes, 1 periodic byte and 16 rec_type
		 * bytes, so the struct is 91 bytes.
		 */
		public final Struct.Signed32[] rec_time = array(
				new Struct.Signed32[16]);
	}

	public static class net_system_req_status_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 periodic = new Struct.Unsigned8();
	}

	public static class net_system_status_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8 periodic = new Struct.Unsigned8();
		/**
		 * netcount sits at offset 11. The six 16-byte arrays then fill offsets 13 to 108,
		 * recstarttime is at 109, recstoptime at 113, and the struct is 117 bytes.
		 */
		public final Struct.Signed16 netcount = new Struct.Signed16();
		public final Struct.Unsigned8[] camera = array(new Struct.Unsigned8[16]);
		public final Struct.Unsigned8[] disk = array(new Struct.Unsigned8[16]);
		public final Struct.Unsigned8[] recording = array(
				new Struct.Unsigned8[16]);
		public final Struct.Unsigned8[] motion = array(new Struct.Unsigned8[16]);
		public final Struct.Unsigned8[] alarmin = array(new Struct.Unsigned8[16]);
		public final Struct.Unsigned8[] alarmout = array(
				new Struct.Unsigned8[16]);
		public final Struct.Signed32 recstarttime = new Struct.Signed32();
		public final Struct.Signed32 recstoptime = new Struct.Signed32();
	}

	public static class net_system_log_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 nCnt = new Struct.Signed32();
	}

	/**
	 * This record has no header and is 42 bytes. The 5-byte strRemote leaves lStart at offset 34
	 * and lFinish at 38.
	 */
	public static class NET_LOG_ITEM extends StructPacked {
		public final Struct.Unsigned32 lTime = new Struct.Unsigned32();
		public final Struct.Unsigned8 cAlarmType = new Struct.Unsigned8();
		public final Struct.Unsigned8[] mstrUser = array(new Struct.Unsigned8[24]);
		public final Struct.Unsigned8[] strRemote = array(new Struct.Unsigned8[5]);
		public final Struct.Unsigned32 lStart = new Struct.Unsigned32();
		public final Struct.Unsigned32 lFinish = new Struct.Unsigned32();
	}

	public static class net_version_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		/**
		 * A 12-byte buffer after the header, 22 bytes in all.
		 */
		public final Struct.Unsigned8[] version = array(new Struct.Unsigned8[12]);
	}

	public static class net_oem_info_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 oem_model = new Struct.Signed32();
	}

	public static class net_dvr_info_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Signed32 model = new Struct.Signed32();
		public final Struct.Unsigned8 num_cam = new Struct.Unsigned8();
		public final Struct.Unsigned8 num_audio = new Struct.Unsigned8();
		public final Struct.Unsigned8 num_ai = new Struct.Unsigned8();
		public final Struct.Unsigned8 num_ao = new Struct.Unsigned8();
		/**
		 * The five single-byte counts follow model at offsets 14 to 18, giving 19 bytes.
		 */
		public final Struct.Unsigned8 num_disk = new Struct.Unsigned8();
	}

	public static class net_login_t extends StructPacked {
		public final opcode_t cmd = inner(new opcode_t());
		public final Struct.Unsigned8[] user = array(new Struct.Unsigned8[64]);
		public final Struct.Unsigned8[] pass = array(new Struct.Unsigned8[32]);
		public final Struct.Signed16 port1 = new Struct.Signed16();
		public final Struct.Signed16 port2 = new Struct.Signed16();
		/**
		 * user starts at offset 10, pass at 74, port1 at 106, port2 at 108 and result at 110, for
		 * 114 bytes in all.
		 */
		public final Struct.Signed32 result = new Struct.Signed32();
	}

	/**
	 * Common 10-byte header embedded first in most messages: startCode takes offsets 0 to 3,
	 * opCode 4 to 5 and size 6 to 9. Because these are unsigned, get() returns a wider Java type,
	 * long for Unsigned32 and int for Unsigned16, so values above the signed range read back as
	 * positive.
	 */
	public static class opcode_t extends StructPacked {
		public final Struct.Unsigned32 startCode = new Struct.Unsigned32();
		public final Struct.Unsigned16 opCode = new Struct.Unsigned16();
		public final Struct.Unsigned32 size = new Struct.Unsigned32();
	}
}
