package Shared.Util.Command;

public class PTZStopCommand {
	public PTZStopCommand(int channel) {
	}

	public void Send() {
	}
}
