package Shared.Util.Command;

public class PTZCommand {
	public PTZCommand(int channel, short mode) {
	}

	public void Send() {
	}
}
