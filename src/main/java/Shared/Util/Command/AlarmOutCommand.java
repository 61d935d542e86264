package Shared.Util.Command;

import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;

import jni.NetworkController;

/**
 * Turns one alarm output of the DVR on or off: net_alarm_out_t on the admin connection, carrying
 * the mask of every output that is on after this command.
 */
public class AlarmOutCommand {
	// the outputs this app has turned on
	static int sAlarmOutMask;

	NetworkStructs.net_alarm_out_t mMsg = new NetworkStructs.net_alarm_out_t();

	/**
	 * output is a bit index. Java masks the shift count to 5 bits, so output 32 acts as 0.
	 * Example: mask 0b0001 with output 2 on gives 0b0101.
	 */
	public AlarmOutCommand(int output, boolean on) {
		// The mask is static and changes here, when the command is built, not at Send, so every
		// instance shares it.
		if (on)
			sAlarmOutMask |= 1 << output;
		else
			sAlarmOutMask &= ~(1 << output);
		mMsg.cmd.startCode.set(NetworkController.getInstance().getStartCode());
		mMsg.cmd.opCode.set(NetworkMessage.OP_NET_ALARM_OUT);
		mMsg.cmd.size.set(mMsg.size());
		mMsg.alarmout.set(sAlarmOutMask);
	}

	public void Send() {
		byte[] bytes = new byte[mMsg.size()];
		mMsg.getByteBuffer().get(bytes);
		NetworkController.getInstance().writeAdminConnection(bytes);
	}
}
