/*
 * Serializable holder for three pieces of app state: whether the app was reviewed, an execution
 * count and an install referrer. No setters are shown, so values are fixed once constructed.
 * equals and hashCode use exactly the same three fields, so two states that are equal also hash
 * alike and work as map or set keys.
 */
package com.lanbelix.android.search;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public final class AppState implements Serializable {

	private boolean reviewed;
	private int execTimes;
	private String installReferrer;

	public AppState() {
	}

	public AppState(boolean reviewed, int execTimes, String installReferrer) {
		this.reviewed = reviewed;
		this.execTimes = execTimes;
		this.installReferrer = installReferrer;
	}

	public boolean isReviewed() {
		return reviewed;
	}

	public int getExecTimes() {
		return execTimes;
	}

	public String getInstallReferrer() {
		return installReferrer;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof AppState)) {
			return false;
		}
		AppState castOther = (AppState) obj;
		return new EqualsBuilder().append(reviewed, castOther.reviewed)
				.append(execTimes, castOther.execTimes)
				.append(installReferrer, castOther.installReferrer)
				.isEquals();
	}

	@Override
	public final int hashCode() {
		return new HashCodeBuilder().append(reviewed)
				.append(execTimes)
				.append(installReferrer)
				.toHashCode();
	}

	@Override
	public String toString() {
		// The label printed here is "System", not the class name.
		return "System [reviewed=" + reviewed + ", execTimes=" + execTimes
				+ ", installReferrer=" + installReferrer + "]";
	}
}
