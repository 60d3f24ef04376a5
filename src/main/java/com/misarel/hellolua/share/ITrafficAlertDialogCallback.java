package com.misarel.hellolua.share;

/**
 * Handed in by the game's Lua; each button reports whether the dialog's checkbox is ticked.
 */
public interface ITrafficAlertDialogCallback {

	void onButton1Click(boolean checked);

	void onButton2Click(boolean checked);
}
