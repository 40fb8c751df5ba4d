/*
 * Plain holder for two request ids, pt_fid and t_fid, with getters and setters; the public
 * constants hold strings equal to the two field names.
 */
package cn.aldetra.xmjj.searchbreakrules.entity;

/***
 * 公共请求类
 * 
 */
public class HttpRequestItem {
	public static final String PT_FID = "pt_fid";
	public static final String T_FID = "t_fid";
	/**** 频道id ****/
	private String pt_fid;
	/**** 模板id ****/
	private String t_fid;
	public HttpRequestItem() {
	}

	public String getPt_fid() {
		return pt_fid;
	}

	public void setPt_fid(String pt_fid) {
		this.pt_fid = pt_fid;
	}

	public String getT_fid() {
		return t_fid;
	}

	public void setT_fid(String t_fid) {
		this.t_fid = t_fid;
	}

}
