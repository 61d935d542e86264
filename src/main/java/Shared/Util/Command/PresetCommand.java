package Shared.Util.Command;

public class PresetCommand {
	public PresetCommand(int channel, short command, int number) {
	}

	public void Send() {
	}
}
