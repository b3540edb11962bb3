package com.mojang.minecraft.d;

/** Stand-in for a mode controller of the game and its survival replacement, fields only. */
public class b {
	com.mojang.minecraft.l a;
}

class c extends b {
	int c, d, e, f, g, h;
}
