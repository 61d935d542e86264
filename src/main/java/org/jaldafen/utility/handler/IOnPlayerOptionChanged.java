/*
 * Callback taking a channel number and a checked flag for alarm output.
 */
package org.jaldafen.utility.handler;

public interface IOnPlayerOptionChanged
{
	void onAlarmOut(int nChannel, boolean checked);
}
