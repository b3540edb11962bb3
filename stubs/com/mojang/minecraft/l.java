package com.mojang.minecraft;

/** Stand-in for a game object of the game, with its mode controller only. */
public class l {
	public com.mojang.minecraft.d.b controller = new com.mojang.minecraft.d.b();
}
