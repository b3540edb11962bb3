import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.betacraft.Addon;
import org.betacraft.Wrapper;
import org.junit.Test;

public class GameModeSwitchTest {
	/** Calls the add-on as the launcher does and returns the controller lines that it changed. */
	private static List<String> switched(Wrapper wrapper) throws Exception {
		List<String> before = LauncherExample.controllers(wrapper.mainClassInstance);
		// The add-on must return NORMAL on every path, including the failed swap below.
		assertEquals(Addon.WhatToDo.NORMAL, new GameModeSwitch().postAppletInit(wrapper, new ArrayList<Addon>()));
		List<String> after = LauncherExample.controllers(wrapper.mainClassInstance);
		// Only lines that differ after the call remain. Unchanged controllers drop out, so an
		// empty list means nothing was swapped.
		after.removeAll(before);
		return after;
	}

	private static void assertSwitched(String version, String launchType, String... lines) throws Exception {
		assertEquals(Arrays.asList(lines), switched(LauncherExample.wrapper(version, launchType)));
	}

	@Test
	public void inf2010063SwitchesAw() throws Exception {
		assertSwitched("inf-20100630", "", "aw.controller = bt a=aw b=true");
	}

	@Test
	public void inf20100627And29SwitchAt() throws Exception {
		assertSwitched("inf-20100627", "", "at.controller = bq a=at b=true");
		assertSwitched("inf-20100629", "", "at.controller = bq a=at b=true");
	}

	@Test
	public void inf20100624SwitchesClientF() throws Exception {
		assertSwitched("inf-20100624", "", "net.minecraft.client.f.controller = net.minecraft.client.d.d a=net.minecraft.client.f b=true");
	}

	@Test
	public void in201002SwitchesClientD() throws Exception {
		assertSwitched("in-20100214", "", "net.minecraft.client.d.Game.controller = net.minecraft.client.d.c a=net.minecraft.client.d.Game b=true");
	}

	@Test
	public void in201001SwitchesClientC() throws Exception {
		assertSwitched("in-20100111", "", "net.minecraft.client.d.Game.oldController = net.minecraft.client.c.c a=net.minecraft.client.d.Game b=true");
	}

	@Test
	public void in20091223SwitchesToSurvival() throws Exception {
		// The stub's ints start at 0, so the -1 values in c, d and e were set during the swap.
		assertSwitched("in-20091223", "", "net.minecraft.client.e.Game.controller = net.minecraft.client.e.b c=-1 d=-1 e=-1 f=0 g=0 h=0 a=net.minecraft.client.e.Game");
	}

	@Test
	public void in20091231SwitchesClientE() throws Exception {
		assertSwitched("in-20091231", "", "net.minecraft.client.e.Game.controller = net.minecraft.client.e.c a=net.minecraft.client.e.Game");
	}

	@Test
	public void classicmpSwitchesToSurvival() throws Exception {
		assertSwitched("c0.30", "classicmp", "com.mojang.minecraft.l.controller = com.mojang.minecraft.d.c c=-1 d=-1 e=-1 f=0 g=0 h=0 a=com.mojang.minecraft.l");
	}

	@Test
	public void versionsMatchExactlyOrByPrefixAsEachBlockSays() throws Exception {
		// An empty expectation means no controller changed: inf-20100628 is left alone, while
		// inf-20100625-2 swaps the same field as inf-20100624.
		assertSwitched("inf-20100628", "");
		assertSwitched("inf-20100625-2", "", "net.minecraft.client.f.controller = net.minecraft.client.d.d a=net.minecraft.client.f b=true");
		assertSwitched("in-20100201", "", "net.minecraft.client.d.Game.oldController = net.minecraft.client.c.c a=net.minecraft.client.d.Game b=true");
		assertSwitched("inf-20100227", "", "net.minecraft.client.d.Game.controller = net.minecraft.client.d.c a=net.minecraft.client.d.Game b=true");
	}

	@Test
	public void classicmpActsBesideAVersionBlock() throws Exception {
		// The launch type adds its swap to the version's swap. The expected lines must follow the
		// order that controllers() prints them in.
		assertSwitched("in-20091231", "classicmp",
				"net.minecraft.client.e.Game.controller = net.minecraft.client.e.c a=net.minecraft.client.e.Game",
				"com.mojang.minecraft.l.controller = com.mojang.minecraft.d.c c=-1 d=-1 e=-1 f=0 g=0 h=0 a=com.mojang.minecraft.l");
	}

	@Test
	public void unknownVersionLeavesEverything() throws Exception {
		assertSwitched("b1.7.3", "");
	}

	@Test
	public void failedSwapIsPrintedNotThrown() throws Exception {
		Wrapper wrapper = LauncherExample.wrapper("inf-20100630", "");
		// A loader without the game's classes, so the swap's loadClass throws
		wrapper.classLoader = new URLClassLoader(new URL[0], null);
		// System.err is restored in finally so that a failing assertion does not leave later tests
		// writing into the buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			assertEquals(Collections.emptyList(), switched(wrapper));
		} finally {
			System.setErr(err);
		}
		// Passing the captured text as the message shows what was printed when the check fails.
		assertTrue(printed.toString(), printed.toString().contains("ClassNotFoundException: aw"));
	}
}
