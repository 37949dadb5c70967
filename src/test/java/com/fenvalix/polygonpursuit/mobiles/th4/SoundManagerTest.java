/*
 * Checks how SoundManager hands out and frees its static sound and music slots, using proxy
 * players whose every call returns null, so no audio plays. Stopping a slot frees it for the next
 * registration, the lowest freed slot is taken first, and the count drops only once the slots at
 * the top are free.
 */
package com.fenvalix.polygonpursuit.mobiles.th4;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundManagerTest {

	private static Player player() {
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class},
				(proxy, method, args) -> null);
	}

	@Test
	public void stoppedSlotsAreReusedAndLiveOnesKept() {
		int a = SoundManager.registerSound(player());
		int b = SoundManager.registerSound(player());
		int c = SoundManager.registerSound(player());
		SoundManager.stopSound(b);
		assertEquals(b, SoundManager.registerSound(player()));
		SoundManager.stopSound(c);
		SoundManager.stopSound(b);
		assertEquals(b, SoundManager.registerSound(player()));
		assertEquals(c, SoundManager.registerSound(player()));
		assertEquals(c + 1, SoundManager.soundCount);
		SoundManager.stopSound(c);
		SoundManager.stopSound(b);
		SoundManager.stopSound(a);
		assertEquals(0, SoundManager.soundCount);
	}

	@Test
	public void stoppedMusicKeepsTheLiveSlotsAbove() {
		int a = SoundManager.registerMusic(player());
		int b = SoundManager.registerMusic(player());
		int c = SoundManager.registerMusic(player());
		SoundManager.stopMusic(b);
		assertEquals(c + 1, SoundManager.musicCount);
		assertEquals(b, SoundManager.registerMusic(player()));
		SoundManager.stopMusic(c);
		SoundManager.stopMusic(b);
		SoundManager.stopMusic(a);
		assertEquals(0, SoundManager.musicCount);
	}
}
