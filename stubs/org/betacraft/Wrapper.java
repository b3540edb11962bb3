package org.betacraft;

/**
 * Stand-in for the launcher's wrapper, holding only the fields that GameModeSwitch reads;
 * the launcher brings the real one and fills it before it calls the add-ons.
 */
public class Wrapper {
	public String version;
	public String launchType;
	public Class<?> mainClass;
	public Object mainClassInstance;
	public ClassLoader classLoader;
}
