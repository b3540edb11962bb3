package net.minecraft.client.d;

/** Stand-in for a game object of the game and its mode controllers, fields only. */
public class Game {
	public a controller = new a();
	// The in-201001… versions keep their controller in another package
	public net.minecraft.client.c.a oldController = new net.minecraft.client.c.a();
}

class a {
	Game a;
	boolean b;
}

class c extends a {
}
