package Shared.Util.Command;

public class AlarmOutCommand {
	public AlarmOutCommand(int output, boolean on) {
	}

	public void Send() {
	}
}
