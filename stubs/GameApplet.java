/**
 * Stand-in for the game's applet and the game objects of each version family, holding only
 * the fields that GameModeSwitch reads and writes; the game brings the real ones.
 */
class GameApplet {
	aw aw = new aw();
	at at = new at();
	net.minecraft.client.f f = new net.minecraft.client.f();
	net.minecraft.client.d.Game d = new net.minecraft.client.d.Game();
	net.minecraft.client.e.Game e = new net.minecraft.client.e.Game();
	com.mojang.minecraft.l l = new com.mojang.minecraft.l();
}

class aw {
	aj controller = new aj();
}

class aj {
	aw a;
	boolean b;
}

class bt extends aj {
}

class at {
	ah controller = new ah();
}

class ah {
	at a;
	boolean b;
}

class bq extends ah {
}
