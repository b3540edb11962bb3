package net.minecraft.client.e;

/** Stand-in for a game object of the game and its mode controllers, fields only. */
public class Game {
	public a controller = new a();
}

class a {
	Game a;
}

class b extends a {
	int c, d, e, f, g, h;
}

class c extends a {
}
