/*
 * Callbacks for going to a preset, setting a preset and switching alarm output, each keyed by
 * channel.
 */
package Shared.Handler;

public interface IOnPlayerOptionChanged {
	public void onGotoPreset(int chan);
	public void onSetPreset(int chan);
	public void onAlarmOut(int chan, boolean isAlarm);
}
