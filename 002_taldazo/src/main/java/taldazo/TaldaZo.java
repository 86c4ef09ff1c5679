/*
 * Shows an astronomical clock face in a Swing window and redraws it once a minute. computeData
 * turns the current time into a Julian day and three angles: the sun hand from Stockholm local
 * time, the moon hand from the sun angle less the moon's mean elongation, and the ecliptic disc
 * from the sun's mean longitude. It stores them in fields that DrawPanel.paint reads to position
 * the images, hands and moon-phase shapes. The Timer calls actionPerformed, which recomputes those
 * fields and then requests a repaint, so computeData must always run before painting.
 */
package taldazo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class TaldaZo extends JFrame implements ActionListener {
    public URL frameUrl;
    public URL eclipticUrl;
    public URL sunUrl;
    public DrawPanel drawPanel = new DrawPanel();
    public BufferedImage frameImage;
    public BufferedImage eclipticImage;
    public BufferedImage sunImage;
    public Graphics g;
    
    /**
     * Written by computeData and read by paint. Angles are in degrees and turn clockwise on
     * screen; jd is the Julian day of the current GMT minute.
     */
    double jd, sunAngle, ecliptAngle, moonAngle, add = 1;
    
    int n=0;


    /* Astronomical clock of Lund Cathedral: the frame, the rotating ecliptic,
     * the sun and moon hands and the moon phase, updated once a minute.
    */
    public TaldaZo() {
        setTitle("Horologium Mirabilis Lundense");
        // Run before the window is shown so the first paint has valid angles; the timer's first
        // tick only comes a minute later.
        computeData();
        try {
            eclipticUrl = getClass().getResource("/taldazo/resources/Ecliptic.png");
            frameUrl = getClass().getResource("/taldazo/resources/Frame.png");
            sunUrl = getClass().getResource("/taldazo/resources/Sun.png"); 
            frameImage = ImageIO.read(frameUrl); 
            eclipticImage = ImageIO.read(eclipticUrl);
            sunImage = ImageIO.read(sunUrl);
            
        } catch (Exception e) {
            // A failed image load is only printed, and construction carries on.
            System.out.println(e);
        }
        
        add(drawPanel);
        setSize(512, 535);
        setVisible(true);
        Timer tim = new Timer(60000, this);
        tim.start();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public void computeData() {
        // Local time in Stockholm
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
        // Calendar.getInstance uses the default zone at the moment of the call, so each calendar
        // is fixed to the zone set just before it. The JVM default stays GMT afterwards.
        Calendar stockholmCal = Calendar.getInstance();
        // Reference time at Greenwich (longitude 0)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, while Julday expects 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // Seconds are dropped, so 18:30:45 gives h = 18.5.
        double h = hour + min / 60.0;

        jd = Julday(year, month, day, h, true);

        int stockholmHour = stockholmCal.get(Calendar.HOUR_OF_DAY);
        int stockholmMin = stockholmCal.get(Calendar.MINUTE);

        // 24-hour dial with noon at the top
        sunAngle = 360.0 * (stockholmHour + 12 + stockholmMin / 60.0) / 24.0;
        // Adding 12 puts midnight at the bottom. For example, 14:30 gives 26.5 / 24 * 360 = 397.5,
        // which wraps to 37.5. The largest possible value is below 540, so one subtraction is
        // enough.
        if (sunAngle >= 360)
            sunAngle -= 360;
        // sunAngle and the elongation both lie in [0, 360), so the difference lies in (-360, 360)
        // and one correction brings it into range.
        moonAngle = sunAngle - Elongation(jd);

        // Handling boundary cases.
        if (moonAngle < 0)
            moonAngle += 360;
        if (moonAngle >= 360)
            moonAngle -= 360;
        // This value is not wrapped into [0, 360); it is only used through sine, cosine and
        // rotation.
        ecliptAngle = sunAngle + MeanSun(jd) - 90;

    }

    public double MeanSun(double jd) {
        // Julian centuries over J2000
        double T = (jd - 2451545) / 36525;
        // Mean solar longitude in degrees. Near T = 0.25 it is about 9280 degrees, so the loop
        // below subtracts 360 about 25 times.
        double L = 280.46646 + T * (36000.76983 + T * 0.0003032);
        
        while (L >= 360)
            L -= 360;
        while (L < 0)
            L += 360;
        
        return L;
    }

    public double Elongation(double jd) {
        // Julian centuries over J2000
        double T = (jd - 2451545.0) / 36525;
        
        // Mean elongation of the moon from the sun
        double D = 297.8501921 + T * (445267.1114034 + T * (-0.0018819 + T * (1.0 / 545868 + T / 113065000)));
        // D grows by about 445267 degrees per century, so this loop runs a few hundred times per
        // call at present dates.
        while (D >= 360)
        D -= 360;
        
        while (D < 0)
        D += 360;
        
        return D;
    }

    
    // Julian day number; greg selects the Gregorian calendar correction
    public double Julday( int y, int m, int d, double h, boolean greg){
        // January and February are counted as months 13 and 14 of the previous year. As a check,
        // 2000-01-01 at h = 12 gives y = 1999, m = 13, a = 19, b = -13. The sum is 2452653 + 428 +
        // 1 - 13 - 1524.5 + 0.5 = 2451545.0.
        int b = 0;
        if(m<3) {
            y--;
            m+=12;
        }
        int a = (int)(y/100.0);
        if(greg){
            b = 2-a+(int)(a/4.0);
        }
        return ( (int)(365.25*(y+4716))+
                (int)(30.6001*(m+1)) + d +b - 1524.5) + h/24.0;
    }


    public class DrawPanel extends JPanel {
        
        /**
         * These transforms are reused on each paint; setToTranslation clears what the last paint
         * left in them.
         */
        AffineTransform eclipticTransform = new AffineTransform();
        AffineTransform sunTransform = new AffineTransform();
        AffineTransform rotate = new AffineTransform();
        
        @Override
        public void paint (Graphics g)
        {
            double eclipticRad = Math.toRadians(ecliptAngle);
            double sunRad = Math.toRadians(sunAngle);
            double moonRad = Math.toRadians (moonAngle);
            double elong = Elongation (jd);
            double offX = 145, offY=102, sunOffX = 256 - 22, sunOffY = 256 - 43; 
            
            // Offset of the ecliptic image so that it turns about the dial centre.
            offX+=43*Math.sin(eclipticRad);
            // At angle 0 the ecliptic image sits at (145, 102). At 90 degrees it sits at (188,
            // 145), moving along a circle of radius 43.
            offY+=43-43*Math.cos(eclipticRad);
            // Offset of the sun image along the sun hand.
            sunOffX = sunOffX + 11*Math.sin (sunRad)+173*Math.sin (sunRad);
            // The sun image moves 184 pixels along the hand. At noon (angle 0) its corner is at
            // (234, 40); at midnight it is at (234, 408).
            sunOffY+= 11 -11*Math.cos (sunRad)-173*Math.cos (sunRad);
            
            // Draw the frame
            Graphics2D g2d = (Graphics2D) g;
            g2d.drawImage (frameImage, 0, 0, this);
            
            // Draw the ecliptic
            AffineTransform old = g2d.getTransform();
            
            eclipticTransform.setToTranslation(offX,offY);
            
            // Rotation is composed after the translation, so the image turns about its own centre
            // at its translated place.
            eclipticTransform.rotate(eclipticRad, eclipticImage.getWidth()/2, eclipticImage.getHeight()/2);
            g2d.drawImage (eclipticImage, eclipticTransform, null);
            
            // Draw the sun and moon hands
            double x1 = 256 - 215*Math.sin(sunRad), y1 = 256 + 215*Math.cos(sunRad);
            double x2= 256 + 157*Math.sin(sunRad), y2 = 256 - 157 * Math.cos(sunRad);
                     
            Color dark = new Color (50, 50, 50);
            g2d.setColor (dark);
            
            Stroke stroke = new BasicStroke (5);
            Line2D.Double sunLine = new Line2D.Double(x1, y1, x2, y2);
            g2d.setStroke(stroke);
            g2d.draw (sunLine);
            
            x1 = 256 - 215*Math.sin(moonRad); y1 = 256 + 215*Math.cos(moonRad);
            x2 = 256 + 170*Math.sin(moonRad); y2 = 256 - 170 * Math.cos(moonRad);
            
            Line2D.Double moonLine = new Line2D.Double (x1, y1, x2, y2);
            g2d.setStroke (stroke);
            g2d.draw(moonLine);
            g2d.setColor (Color.white);
            g2d.setTransform (old);

            // Draw the sun
            sunTransform.setToTranslation(sunOffX, sunOffY);
            
            sunTransform.rotate (sunRad, sunImage.getWidth() / 2, sunImage.getHeight() / 2);

            g2d.drawImage (sunImage, sunTransform, null);

            g2d.setTransform(old);
            
            // Draw the moon
            double cx = 256 + 174 * Math.sin(moonRad);
            double cy = 256 - 174 * Math.cos(moonRad);
            Color lightestGray = new Color (220, 220, 220);
            // Waxing or waning moon
            
            if (elong < 180)
                g2d.setColor(lightestGray);
            else
                g2d.setColor(Color.black);
            // Arc angles run counterclockwise from three o'clock, so subtracting moonAngle keeps
            // the line between the two halves along the moon hand. At moonAngle 0, arc1 is the
            // right half of the disc.
            Arc2D.Double arc1 = new Arc2D.Double (cx - 8, cy - 8, 16, 16, 270 - moonAngle, 180, Arc2D.PIE);
            // First half of the moon disc
            g2d.fill(arc1);

            if (elong < 180)
                g2d.setColor(Color.black);
            else
                g2d.setColor(lightestGray);
            Arc2D.Double arc2 = new Arc2D.Double (cx - 8, cy - 8, 16, 16, 90 - moonAngle, 180, Arc2D.PIE);
            // Second half of the moon disc, with the colours swapped
            g2d.fill(arc2);
            
            // Ellipse covering the terminator to shape the phase
            double crescent = Math.abs(8*Math.cos(Math.toRadians(elong)));
            Ellipse2D.Double ellipse = new Ellipse2D.Double(cx - crescent, cy - 8, 2*crescent, 16);
            rotate = AffineTransform.getRotateInstance (moonRad, cx, cy);
            
            if (elong > 90 && elong < 270)
                g2d.setColor(lightestGray);
            else
                g2d.setColor (Color.black);
            
            // The rotation is composed onto the saved transform so the ellipse's long axis lies
            // along the moon hand; it is restored right after the fill.
            g2d.transform(rotate);
            
            g2d.fill (ellipse);
            g2d.setTransform (old);
            
            
            g2d.setStroke (new BasicStroke (1));
            g2d.setColor(dark);
            // The hub is a 7-pixel disc over the dial centre, drawn last so it covers where the
            // hands cross.
            g2d.fillOval(252, 252, 7, 7);
            g2d.setColor(Color.black);
            g2d.setStroke (new BasicStroke (1));
            g2d.drawOval(252, 252, 7, 7);
         }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The Timer fires this on the event thread every 60000 ms, so the fields change between
        // paints and never during one.
        computeData();
        repaint();
    }

    public static void main(String[] args) {
        new TaldaZo();
    }
}
