package net.minecraft.client.c;

/** Stand-in for a mode controller of the game and its replacement, fields only. */
public class a {
	net.minecraft.client.d.Game a;
	boolean b;
}

class c extends a {
}
