package Shared.Util.Command;

/**
 * Goes to (PTZ_GOTO_PRESET) or stores (PTZ_PRESET_SET) a preset of one camera; the preset number
 * travels in ex_cmd[0].
 */
public class PresetCommand extends PTZCommand {
	public PresetCommand(int channel, short command, int number) {
		super(channel, command);
		// Set after super has filled the header, so the message size stays the same. number is cut
		// to a short.
		mMsg.ex_cmd[0].set((short) number);
	}
}
