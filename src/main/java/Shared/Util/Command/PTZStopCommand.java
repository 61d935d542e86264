package Shared.Util.Command;

import Shared.Network.NetworkMessage;

/**
 * Stops the PTZ move of one camera (PTZ_MOVE_STOP).
 */
public class PTZStopCommand extends PTZCommand {
	/**
	 * The same message as PTZCommand, with mode PTZ_MOVE_STOP for this channel.
	 */
	public PTZStopCommand(int channel) {
		super(channel, NetworkMessage.PTZ_MOVE_STOP);
	}
}
