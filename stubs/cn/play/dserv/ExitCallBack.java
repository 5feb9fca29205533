/*
 * Stand-in for China Telecom's exit dialog (cn.play.dserv), which can't be had here: the player's
 * answer to it.
 */
package cn.play.dserv;

public interface ExitCallBack {
    void exit();

    void cancel();
}
