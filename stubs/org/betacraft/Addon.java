package org.betacraft;

import java.util.ArrayList;

/**
 * Stand-in for the launcher's add-on type, holding only what GameModeSwitch uses;
 * the launcher brings the real one.
 */
public interface Addon {
	enum WhatToDo {
		NORMAL
	}

	WhatToDo postAppletInit(Wrapper wrapper, ArrayList<Addon> addonsLeft);
}
