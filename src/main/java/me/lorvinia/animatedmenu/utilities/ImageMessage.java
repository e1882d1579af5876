package me.lorvinia.AnimatedMenu.utilities;

import java.awt.image.BufferedImage;

import org.bukkit.ChatColor;

/**
 * An image as chat lines: one line per pixel row of the image scaled to the given height, each
 * pixel the character in the nearest of the 16 chat colours; a transparent pixel is a space.
 */
public class ImageMessage {

	/** The colours of ChatColor.BLACK to ChatColor.WHITE, in that order. */
	private static final int[] RGB = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
			0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

	private final String[] lines;

	public ImageMessage(BufferedImage image, int height, char imgChar) {
		int width = Math.max(1, image.getWidth() * height / image.getHeight());
		lines = new String[height];
		for (int y = 0; y < height; y++) {
			StringBuilder line = new StringBuilder();
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height);
				line.append(argb >>> 24 < 128 ? " " : nearest(argb) + String.valueOf(imgChar));
			}
			lines[y] = line.toString();
		}
	}

	private static ChatColor nearest(int rgb) {
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < RGB.length; i++) {
			long distance = 0;
			for (int shift = 0; shift <= 16; shift += 8) {
				int d = (rgb >> shift & 0xFF) - (RGB[i] >> shift & 0xFF);
				distance += d * d;
			}
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return ChatColor.values()[best];
	}

	public String[] getLines() {
		return lines;
	}
}
