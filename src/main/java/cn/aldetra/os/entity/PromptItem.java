/*
 * Base class for server prompts. flag is kept as a String, so callers must parse it before any
 * numeric comparison.
 */
package cn.aldetra.os.entity;

/**
 * 服务器的提示信息：flag 大于0成功，小于0失败；mes 为给用户看的文字
 */
public class PromptItem {

	private String flag;
	private String mes;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}
}
