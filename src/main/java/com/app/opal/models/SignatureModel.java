/*
 * Holds the values tied to one signature on a work order: a name, an employee id, a mobile session
 * id and a server base address. Each is a String with a getter and setter.
 */
package com.app.opal.models;

public class SignatureModel {
		private String workorderId;
		private String name;
		/**
		 * The upper-case fields are set without "this", since their setter parameters start in
		 * lower case.
		 */
		private String EmployeeId;
		private String MobileSessionId;
		private String serverBaseUrl;
		
		public String getMobileSessionId() {
			return MobileSessionId;
		}

		public void setMobileSessionId(String mobileSessionId) {
			MobileSessionId = mobileSessionId;
		}

		public String getEmployeeId() {
			return EmployeeId;
		}

		public void setEmployeeId(String employeeId) {
			EmployeeId = employeeId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getWorkorderId() {
			return workorderId;
		}

		public void setWorkorderId(String workorderId) {
			this.workorderId = workorderId;
		}

		public String getServerBaseUrl() {
			return serverBaseUrl;
		}

		public void setServerBaseUrl(String serverBaseUrl) {
			this.serverBaseUrl = serverBaseUrl;
		}

}
