/*
 * Base for records that expose a long id and a syncedWith string read through
 * MibeVo_2.FixNullString.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public abstract class AlgoBLL {

	public abstract long getId();
	
	private String syncedWith;

	public String getSyncedWith() {
		return MibeVo_2.FixNullString(syncedWith);
	}

	public void setSyncedWith(String syncedWith) {
		this.syncedWith = syncedWith;
	}
}
