package net.minecraft.client.d;

/** Stand-in for a mode controller of the game and its replacement, fields only. */
public class b {
	net.minecraft.client.f a;
	boolean b;
}

class d extends b {
}
