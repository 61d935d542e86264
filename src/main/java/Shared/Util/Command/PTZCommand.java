package Shared.Util.Command;

import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;

import jni.NetworkController;

/**
 * Starts a PTZ move (or zoom, focus, iris) of one camera: net_ptz_t on the admin connection. The
 * move goes on until a PTZStopCommand.
 */
public class PTZCommand {
	NetworkStructs.net_ptz_t mMsg = new NetworkStructs.net_ptz_t();

	/**
	 * mode is the PTZ operation, such as PTZ_MOVE_STOP or a preset command. channel is cut to a
	 * short.
	 */
	public PTZCommand(int channel, short mode) {
		mMsg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
		mMsg.cmd.opCode.set(NetworkMessage.OP_NET_PTZ);
		mMsg.cmd.size.set(mMsg.size());
		mMsg.ptz_cam.set((short) channel);
		mMsg.ptz_cmd.set(mode);
	}

	/**
	 * Copies the struct's bytes, header included, and writes them whole to the admin connection.
	 */
	public void Send() {
		byte[] bytes = new byte[mMsg.size()];
		mMsg.getByteBuffer().get(bytes);
		NetworkController.getInstance().writeAdminConnection(bytes);
	}
}
