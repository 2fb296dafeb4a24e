package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Jimi image library (com.sun.jimi.core), which is not served: writes an image
 * to a file with javax.imageio, in the format the file name ends in (jpg, png, ...).
 */
public class Jimi
{
	public static void putImage(Image image, String fileName) throws JimiException
	{
		int dot = fileName.lastIndexOf('.');
		String format = dot < 0 ? "jpg" : fileName.substring(dot + 1).toLowerCase();
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		if (width <= 0 || height <= 0)
		{
			throw new JimiException("image has no size: " + fileName);
		}
		BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buffered.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		try
		{
			if (!ImageIO.write(buffered, format, new File(fileName)))
			{
				throw new JimiException("no writer for format " + format + ": " + fileName);
			}
		}
		catch (IOException e)
		{
			throw new JimiException("cannot write " + fileName + ": " + e.getMessage());
		}
	}
}
