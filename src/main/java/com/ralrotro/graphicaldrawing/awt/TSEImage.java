package com.ralrotro.graphicaldrawing.awt;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image of the drawing, loaded by name. Only the name is serialized; the image itself is
 * transient.
 */
public class TSEImage implements Serializable {

    private final String name;

    private transient Image image;

    /**
     * Creates an image and loads it with {@link #loadImage(String)}.
     *
     * @param name the file name, URL or classpath resource name of the image
     */
    public TSEImage(String name) {
        this.name = name;
        this.image = loadImage(name);
    }

    /**
     * Creates an image of the given name from an image already loaded.
     *
     * @param name the file name, URL or classpath resource name of the image
     * @param image the image
     */
    public TSEImage(String name, Image image) {
        this.name = name;
        this.image = image;
    }

    /**
     * Returns the name the image was loaded from.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the image, or null if it could not be loaded.
     */
    public Image getImage() {
        return image;
    }

    /**
     * Loads an image by name: from the file of that name, else from the URL of that name, else
     * from the classpath resource of that name. The image is fully loaded on return.
     *
     * @param name the file name, URL or classpath resource name, or null for no image
     * @return the image, or null if none of them exists or can be read
     */
    public static Image loadImage(String name) {
        URL url = (name == null) ? null : locate(name);
        return (url == null) ? null : read(url);
    }

    /**
     * Finds what a name of an image stands for: the file of that name, else the URL of that
     * name, else the classpath resource of that name.
     *
     * @param name the file name, URL or classpath resource name
     * @return its URL, or null if none of them exists
     */
    public static URL locate(String name) {
        try {
            File file = new File(name);
            return file.isFile() ? file.toURI().toURL() : new URL(name);
        } catch (MalformedURLException e) {
            String path = name.startsWith("/") ? name.substring(1) : name;
            return TSEImage.class.getClassLoader().getResource(path);
        }
    }

    /**
     * Loads the image resource of the given name relative to the given class, as found by
     * {@link Class#getResource(String)}. The image is fully loaded on return.
     *
     * @param base the class the name is relative to
     * @param name the resource name
     * @return the image, or null if the resource is absent or cannot be read
     */
    public static Image loadImage(Class base, String name) {
        URL resource = base.getResource(name);
        if (resource == null) {
            return null;
        }
        return read(resource);
    }

    private static Image read(URL url) {
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
