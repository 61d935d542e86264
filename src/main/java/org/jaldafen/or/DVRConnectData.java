/*
 * A plain holder of one DVR entry: DVRListAdapter passes its fields to DVRList.onSelectServer,
 * parsing Port to an int, and uses DBUniqueID to pick the row to edit or delete.
 */
package org.jaldafen.or;

/**
 * One row of the dvrlist table.
 */
public class DVRConnectData {
	public int DBUniqueID;
	public String Title;
	public String IP;
	public String Port;
	public String ID;
	public String Pwd;
	public int P2P;
	public int PushNoti;
	public int ssl;

	public DVRConnectData(int DBUniqueID, String Title, String IP, String Port, String ID, String Pwd, int P2P, int PushNoti, int ssl) {
		this.DBUniqueID = DBUniqueID;
		this.Title = Title;
		this.IP = IP;
		this.Port = Port;
		this.ID = ID;
		this.Pwd = Pwd;
		this.P2P = P2P;
		this.PushNoti = PushNoti;
		this.ssl = ssl;
	}
}
