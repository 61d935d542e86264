/*
 * Saves three small integers describing the latest connection settings in an app-private file and
 * reads them back. write_netinfo writes their decimal strings back to back with no separator, and
 * read_netinfo parses them one byte each, mapping the first to 0 or 1 and the others to 0, 1 or 2.
 * A missing file or a read failure yields the defaults 1, 1, 2.
 */
package Shared.Util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class NetInfoConfigure {
	Context mCtx;

	public NetInfoConfigure(Context ctx) {
		this.mCtx = ctx;
	}

	//최근 접속 환경 정보 저장
	public void write_netinfo(int network_type, int connect_type, int quick_connect_run) {
		String strNetworkType = String.valueOf(network_type);
		String strConnectType = String.valueOf(connect_type);
		String strQuickConnectRun = String.valueOf(quick_connect_run);
		try {
			// Mode 0 is Context.MODE_PRIVATE, so each call replaces the previous contents.
			FileOutputStream fosOut = mCtx.openFileOutput("netinfo.txt", 0);

			// Example: 1, 1, 2 is stored as the three bytes "112".
			fosOut.write(strNetworkType.getBytes());
			fosOut.write(strConnectType.getBytes());
			fosOut.write(strQuickConnectRun.getBytes());

			fosOut.close();
			File exist = mCtx.getFileStreamPath("netinfo.txt");
			if(exist.exists())
			{
			}
		}
		catch(Exception e) {
			Log.d("CDA", "write exception");
		}
	}
	
	public int[] read_netinfo() {
		File exist = mCtx.getFileStreamPath("netinfo.txt");
		int[] network_info = new int[3];
		if(exist.exists())
		{
			try {
				FileInputStream reader = mCtx.openFileInput("netinfo.txt");
				int nLength = reader.available();
				byte[] buffer = new byte[nLength];
				while(reader.read(buffer) > 0);
				reader.close();

				// A one-byte file holds only the first value; the other two get 1 and 2, and the
				// file is rewritten in the three-byte form.
				if (nLength == 1) {
					if (buffer[0] == '1') {
						network_info[0] = 1;
					}
					else {
						network_info[0] = 0;
					}

					network_info[1] = 1;
					network_info[2] = 2;
					write_netinfo(network_info[0], network_info[1], network_info[2]);
				}
				else {
					// Any byte other than the expected digits falls back to 0 for the first value
					// and 2 for the others; a zero-length file makes this indexing fail, and the
					// defaults 1, 1, 2 are used.
					if (buffer[0] == '1') {
						// Example: "102" reads back as 1, 0, 2, and "512" as 0, 1, 2.
						network_info[0] = 1;
					}
					else {
						network_info[0] = 0;
					}

					if (buffer[1] == '0') {
						network_info[1] = 0;
					}
					else if (buffer[1] == '1') {
						network_info[1] = 1;
					}
					else {
						network_info[1] = 2;
					}

					if (buffer[2] == '0') {
						network_info[2] = 0;
					}
					else if (buffer[2] == '1') {
						network_info[2] = 1;
					}
					else {
						network_info[2] = 2;
					}
				}
			}
			catch(Exception e)
			{
				// Any failure, such as a file shorter than three bytes, falls back to the defaults
				// without rewriting the file.
				Log.d("CDA", "read exception");
				network_info[0] = 1;
				network_info[1] = 1;
				network_info[2] = 2;
			}
		}
		else
		{
			// On first use the defaults are written, so later reads find the file.
			network_info[0] = 1;
			network_info[1] = 1;
			network_info[2] = 2;
			write_netinfo(network_info[0], network_info[1], network_info[2]); //빠른접속 on
		}
		return network_info;
	}
}
