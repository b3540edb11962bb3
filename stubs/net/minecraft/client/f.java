package net.minecraft.client;

/** Stand-in for a game object of the game, with its mode controller only. */
public class f {
	public net.minecraft.client.d.b controller = new net.minecraft.client.d.b();
}
