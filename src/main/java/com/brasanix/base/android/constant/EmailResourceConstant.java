package com.brasanix.base.android.constant;

import java.util.ArrayList;

/**
 * The common e-mail domains, for completing what the user types.
 */
public class EmailResourceConstant {

	private static final EmailResourceConstant resourceConstant = new EmailResourceConstant();
	private static final String[] DOMAINS = { "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "gmail.com",
			"hotmail.com", "yahoo.com" };

	public static EmailResourceConstant getResourceConstant() {
		return resourceConstant;
	}

	/** The typed text completed with each domain that fits what follows its "@". */
	public ArrayList<String> convertEmail(String email) {
		ArrayList<String> emails = new ArrayList<String>();
		int at = email.indexOf('@');
		String name = at < 0 ? email : email.substring(0, at);
		String domain = at < 0 ? "" : email.substring(at + 1);
		for (String d : DOMAINS) {
			if (d.startsWith(domain)) {
				emails.add(name + "@" + d);
			}
		}
		return emails;
	}
}
