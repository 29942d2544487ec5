/*
 * Static helpers built around a singleton whose one Random, seeded from the clock, serves every
 * random method. The rest covers console logging, a Java version check, and loading resources from
 * /images/ and /html/ on the classpath. It also formats times, does integer geometry, centres
 * windows, normalises rectangles and reads a whole stream into a string.
 */
package com.nordeno.castellan;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import javax.swing.ImageIcon;

class MyUtil
{
  /**
   * Created when the class loads; the private constructor seeds rndSrc with the current time, so
   * each run gets a different sequence.
   */
  private static MyUtil itsInst = new MyUtil();
  private Random rndSrc;

  //***** Singleton *****
  public static MyUtil inst() { return itsInst; }

  //***** Random Methods *****

  public static int randInt()
  {
    return inst().rndSrc.nextInt();
  }

  public static int nonNegRandInt()
  {
    // Clearing the sign bit keeps the result in 0 to Integer.MAX_VALUE; for example -1 becomes
    // 2147483647.
    return randInt() & Integer.MAX_VALUE;
  }

  public static long randLong()
  {
    return inst().rndSrc.nextLong();
  }

  public static float randFloat()
  {
    return inst().rndSrc.nextFloat();
  }

  public static double randDouble()
  {
    return inst().rndSrc.nextDouble();
  }

  public static boolean evenChance()
  {
    // nextDouble lies in [0, 1), so this is true about half the time.
    return randDouble() >= .5;
  }

  public static void errorMsg(String msg)
  {
    System.err.println(msg);
  }
  
  public static void db(String msg)
  {
    System.out.println(msg);
  }

public static void beep()
{
  Toolkit.getDefaultToolkit().beep();
}

  public static boolean checkRequiredVersion()
  {
    final String kRequiredVersion = "1.2";
    boolean result = true;
    String versionStr = System.getProperty("java.version");
    // Only version strings starting with 1.0 or 1.1 fail; any other string, such as 1.2, passes.
    if (versionStr.startsWith("1.0") || versionStr.startsWith("1.1"))
    {
      System.err.println("This program requires Java version "
        + kRequiredVersion + " or higher.");
      System.err.println("You have Java version " + versionStr + ".");
      System.err.println("Visit java.sun.com or your vendor's site for an upgrade.");
      result = false;
    }
    return result;
  }

  public Image getLocalImage(String file)
  {
    URL url;
    Image image = null;
    try
    {
      url = getClass().getResource("/images/" + file);
      ImageProducer rawImage = (ImageProducer)url.getContent();
      image = Toolkit.getDefaultToolkit().createImage(rawImage);
    }
    catch (IOException e)
    {
      // On IOException the failure is logged and null is returned.
      MyUtil.errorMsg("Can't load file: " + file);
    }
    return image;
  }

  public ImageIcon getLocalImageIcon(String file)
  {
    URL url = getClass().getResource("/images/" + file);
    return new ImageIcon(url);
  }

  public URL getLocalFile(String file)
  {
    return getClass().getResource("/html/" + file);
  }

  public static String secsToString(long time)
  {
    String result = "";
    // Formats seconds as minutes:seconds with two-digit seconds; 125 gives 2:05 and 600 gives
    // 10:00.
    result += time/60 + ":";
    if (time % 60 < 10) result += "0";
    result += time % 60 + "";
    return result;
  }

  public static int square(int x)
  {
    return x*x;
  }

  public static double square(double x)
  {
    return x*x;
  }

  public static int distance(int x1, int y1, int x2, int y2)
  {
    // Euclidean distance rounded to the nearest int; (0,0) to (3,4) gives 5.
    double length2 = square(x2-x1) + square(y2-y1);
    return (int)Math.round(Math.sqrt(length2));
  }

  public static int distance(Point p1, Point p2)
  {
    return distance(p1.x, p1.y, p2.x, p2.y);
  }

  public static void centerWindow(Window wnd)
  {
    Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
    // Centred horizontally, but placed one third of the way down the spare vertical space.
    wnd.setLocation(new Point(
      (dimScreen.width-wnd.getSize().width)/2,
      (dimScreen.height-wnd.getSize().height)/3));
  }

  public static Rectangle createNonEmptyRect(int x1, int y1, int x2, int y2)
  {
    // Accepts two corners in either order; (5,2) and (1,7) give x=1, y=2, width 4, height 5.
    return new Rectangle(Math.min(x1, x2), Math.min(y1, y2),
      Math.max(x1, x2) - Math.min(x1, x2), Math.max(y1, y2) - Math.min(y1, y2));
  }

  public static void shrinkRectToPositive(Rectangle rect)
  {
    // Clips off the part left of zero, for example x=-3 with width 10 becomes x=0 with width 7,
    // and width is floored at 0; y and height work the same way.
    if (rect.x < 0) {
      rect.width += rect.x;
      rect.x = 0;
      if (rect.width < 0) rect.width = 0;
    }
    if (rect.y < 0)
    {
      rect.height += rect.y;
      rect.y = 0;
      if (rect.height < 0) rect.height = 0;
    }
  }

  public static String streamToString(InputStream is)
  {
    final int kBufSize = 255;
    byte buf[] = new byte[kBufSize];
    int bytesRead = 0;
    ByteArrayOutputStream str = new ByteArrayOutputStream();
    try
    {
      // Stops when read returns 0 or -1; an IOException just ends the loop, keeping the bytes read
      // so far, which are decoded with the platform default charset.
      while ((bytesRead = is.read(buf, 0, kBufSize)) > 0)
        str.write(buf, 0, bytesRead);
    }
    catch(IOException e) {}
    return str.toString();
  }

  private MyUtil()
  {
    rndSrc = new Random(System.currentTimeMillis());
  }

}
