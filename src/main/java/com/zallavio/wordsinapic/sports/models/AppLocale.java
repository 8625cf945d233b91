package com.zallavio.wordsinapic.sports.models;

/**
 * A language the player can choose; the spinner shows its name.
 */
public class AppLocale {
	public String Name;
	public String Code;

	public AppLocale(String name, String code) {
		Name = name;
		Code = code;
	}

	@Override
	public String toString() {
		return Name;
	}
}
