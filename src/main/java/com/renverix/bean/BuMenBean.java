package com.renverix.bean;

import java.io.Serializable;

/**
 * 文政通 部门
 */
public class BuMenBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//部门id
	private String deptCode;//部门编码
	private String deptName;//部门名称
	private String status;//状态
	private String areaNo;//地市区域

	public String getId() {
		return id;
	}

	public String getDeptName() {
		return deptName;
	}

	public BuMenBean(String id, String deptCode, String deptName,
			String status, String areaNo) {
		super();
		this.id = id;
		this.deptCode = deptCode;
		this.deptName = deptName;
		this.status = status;
		this.areaNo = areaNo;
	}
}
