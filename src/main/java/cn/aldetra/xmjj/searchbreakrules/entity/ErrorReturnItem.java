/*
 * Carries a server reply's msg and flag as raw strings, unparsed and unchecked, through plain
 * getters and setters.
 */
package cn.aldetra.xmjj.searchbreakrules.entity;

/**
 * 违章查询失败或无记录时服务器返回的信息：flag 0 无违章记录，-1 查询失败
 */
public class ErrorReturnItem {

	private String msg;

	private String flag;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
