package cyrarel;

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

public class CyraRel extends JFrame implements ActionListener
{	
	public URL frameUrl;
	public URL eclipticUrl;
	public URL sunUrl;
	
	public DrawPanel drawPanel = new DrawPanel();
	
	public BufferedImage frameImage; // Ramen.
	public BufferedImage eclipticImage; // Ekliptikcirkeln.
	public BufferedImage sunImage; // Sol.
	public Graphics g;
	
	double jd; // Julian date.
	double sunAngle; // Vinkel f—r att rotera solen.
	double ecliptAngle; // Vinkel f—r att rotera ekliptikcirkeln.
	double moonAngle; // Vinkel f—r att rotera m†nen.
	
	double add = 1.0;	
	int n = 0;
		
	public CyraRel(){
		setTitle("Horologium Mirabilis Lundense");
			
		// Init.
		computeData();
	    	    	    	
	    // Ladda bilder.
		try{
			eclipticUrl = getClass().getResource("/cyrarel/resources/Ecliptic.png");
			frameUrl = getClass().getResource("/cyrarel/resources/Frame.png");
			sunUrl = getClass().getResource("/cyrarel/resources/Sun.png");
			
			// If a resource cannot be read, the exception is only printed and the image fields
			// keep their earlier value.
			frameImage = ImageIO.read(frameUrl);
			eclipticImage = ImageIO.read(eclipticUrl);
			sunImage = ImageIO.read(sunUrl);
		}catch(Exception e){System.out.println(e);}
		    	
		// Inst‰llningar.
		add(drawPanel);
		setSize(1027,1047);		
		setVisible(true);
		
		// Tim‰r som anropar metoden actionPerformed() varje minut.
		Timer tim = new Timer(60000,this);
	    tim.start();
	    
	    setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	
	public void computeData(){
	    // Swedish time.
	    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
	    // Calendar.getInstance takes the default zone at the moment it is called, so this calendar
	    // must be created before the default is switched to GMT below. The switch is JVM-wide and
	    // stays in effect after this method returns.
	    Calendar stockholmCal = Calendar.getInstance();
	    
	    // GMT.
	    TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
	    Calendar cal = Calendar.getInstance();
	    // Get date and time.
	    int year = cal.get(Calendar.YEAR);
	    int month = cal.get(Calendar.MONTH)+1;
	    int day = cal.get(Calendar.DAY_OF_MONTH);
	    int hour = cal.get(Calendar.HOUR_OF_DAY);
	    int min = cal.get(Calendar.MINUTE);
	    
	    double h = hour + min/60.0;
	    jd = Julday(year, month, day, h, true);
	    
	    // Calculate sun angle from the Swedish hour.
	    int stockholmHour = stockholmCal.get(Calendar.HOUR_OF_DAY);
	    int stockholmMin = stockholmCal.get(Calendar.MINUTE);
	    
	    // Each Stockholm hour turns the sun 15 degrees, and the 12 hour shift puts midnight at 180
	    // degrees. For example, 06:30 gives (6+12+0.5)*15 = 277.5.
	    sunAngle = 360*(stockholmHour+12+stockholmMin/60.0)/24.0; // Add 12 hours to get midnight with 0 on SV.
	    if(sunAngle >= 360.0){
	        sunAngle -= 360.0;
	    }
	    
	    // Calculate moon angle.
	    moonAngle = sunAngle - Elongation(jd);
	    if(moonAngle < 0)
	    	moonAngle += 360;
	    if(moonAngle >= 360.0){
	        moonAngle -= 360.0;
	    }
	    
	    // Ecliptic angle.
	    ecliptAngle = MeanSun(jd)+sunAngle-90;
	}
	
	public double MeanSun(double jd){
	    // T is Julian centuries since 2451545, the epoch used by both polynomials.
	    double T = (jd-2451545)/36525;
	    double L = 280.46646+T*(36000.76983+T*0.0003032);
	    // Reduces the mean longitude to the range [0,360). The loops run once per full turn away
	    // from that range.
	    while(L >= 360){
	        L -= 360;
	    }
	    while(L < 0){
	        L += 360;
	    }
	    return L;
	}
	
	public double Elongation(double jd){
	    double T = (jd-2451545)/36525;
	    double D = 297.8501921+T*(445267.1114034+T*(-0.0018819+T*(1.0/545868-T/113065000.0)));
	    // D is the moon's mean elongation from the sun, also reduced to [0,360).
	    while(D >= 360){
	        D -= 360;
	    }
	    while(D < 0){
	        D += 360;
	    }
	    
	    return D;
	}
	
	/**
	 * Jan and Feb are counted as months 13 and 14 of the previous year. When greg is true, b
	 * applies the Gregorian leap-century correction. For example, 2000-01-01 at h=12 gives 2452653
	 * + 428 + 1 - 13 - 1524.5 + 0.5 = 2451545.0.
	 */
	public double Julday(int y, int m, int d, double h, boolean greg){
	    int b=0;
	    if(m<3){
	        --y;
	        m+=12;
	    }
	   
	    int a=(int)(y/100.0);
	    if(greg) b=2-a+(int)(a/4.0);
	   
	    return (int)(365.25*(y+4716)) + (int)(30.6001*(m+1)) + d + b - 1524.5 + h/24.0;
	}

	public class DrawPanel extends JPanel{
		AffineTransform translate1 = new AffineTransform();
		AffineTransform translate2 = new AffineTransform();
		AffineTransform rotate = new AffineTransform();


		@Override
		public void paint(Graphics graphics) {	
	    	    
	        // Convert to radians.
	        double angle1 = Math.toRadians(ecliptAngle); // Vinkel som ekliptiken och solen skall roteras med.
	        double angle2 = Math.toRadians(sunAngle); // Vinkel som solen skall roteras med.
	        double angle3 = Math.toRadians(moonAngle); // Vinkel som m†nen skall roteras med.
	        // Diverse.
	   	   	double elong = Elongation(jd);
	   	   	
	   	   	// L‰ge.
	   	   	double xPosEclip = 289;
	   	   	double yPosEclip = 204;
	   	   	
	   	   	double xPosSun = 466;
	   	   	double yPosSun = 426;
	        
	   	   	// Vinkeln Ëndras dŒ. Centrum ‰r vid 511,511. Detta ska a¬dras eftersom bilden skall centreras i en kvadrat som liger delvis utanpÂ sj‰lva bilden.
	        xPosEclip = xPosEclip + 86*Math.sin(angle1);
		    yPosEclip = yPosEclip + 86-86*Math.cos(angle1);
		    
		    // Solen behˆver roteras om sin egen axel. Detta kompenseras dÂ pÂ sˆ vis i de tvÂ n‰stkommande raderna bÂde i x och y-led.
	        xPosSun = xPosSun + 22*Math.sin(angle2)+347*Math.sin(angle2);
		    yPosSun = yPosSun + 22-22*Math.cos(angle2)-347*Math.cos(angle2);
		    	    
	        // Cast to Graphics2D.
	        Graphics2D g2d = (Graphics2D)graphics;
	        
	        // Draw frame.
	        g2d.drawImage(frameImage,0,0,this);
	    	
	        // Saving current transform.
	        AffineTransform old = g2d.getTransform();
			        
		    // Rotate and draw Ecliptic.
	        translate1.setToTranslation(xPosEclip,yPosEclip);
	        translate1.rotate(angle1,eclipticImage.getWidth()/2,eclipticImage.getHeight()/2);
	        g2d.drawImage(eclipticImage, translate1,null);
	        	        
	        // Rotate and draw sun line.
	        double x1 = 511-430*Math.sin(angle2);
	        double y1 = 511+430*Math.cos(angle2);
	        double x2 = 511+315*Math.sin(angle2);
	        double y2 = 511-315*Math.cos(angle2);
	   		Color dark = new Color(50,50,50);
	        g2d.setColor(dark);
	        Stroke stroke = new BasicStroke (5.0f);
	        Line2D.Double sunLine = new Line2D.Double(x1,y1,x2,y2);
	        g2d.setStroke(stroke);
	        g2d.draw(sunLine);
	        
	        // Rotate and draw moon line.
	        x1 = 511-430*Math.sin(angle3);
	        y1 = 511+430*Math.cos(angle3);
	        x2 = 511+340*Math.sin(angle3);
	        y2 = 511-340*Math.cos(angle3);
	        Line2D.Double moonLine = new Line2D.Double(x1,y1,x2,y2);
	        g2d.setStroke(stroke);
	        g2d.draw(moonLine);
	        
	        // Rotate and draw sun.
	        g2d.setColor(Color.white);
	        
	        // Set old transform.
	        g2d.setTransform(old);
	        
	        translate2.setToTranslation(xPosSun,yPosSun);
	        translate2.rotate(angle2,sunImage.getWidth()/2,sunImage.getHeight()/2);
	        g2d.drawImage(sunImage, translate2,null);
	        
	        // Set old transform.
	        g2d.setTransform(old);	        
	        
	        // --- M÷NEN ---
	        // "Middle" position of the moon is given by the moon angle.
	        double cx = 511+348*Math.sin(angle3);
	        double cy = 511-348*Math.cos(angle3);
	        Color silver = new Color(220,220,220);
	        // Below 180 degrees of elongation the moon is waxing, so the lit and dark halves swap
	        // sides.
	        if(elong < 180.0){
	        	g2d.setColor(silver);
	    	}else{
	    		g2d.setColor(Color.black);
	    	}
	        Arc2D.Double arc = new Arc2D.Double(cx-13,cy-13,26,26, 270-moonAngle, 180.0, Arc2D.PIE);
	        g2d.fill(arc);
	    	if(elong < 180.0){
	    	   	g2d.setColor(Color.black);
	    	}else{
	    		g2d.setColor(silver);
	    	}    	
	    	Arc2D.Double arc1 = new Arc2D.Double(cx-13,cy-13,26,26, 90-moonAngle, 180.0, Arc2D.PIE);
	    	g2d.fill(arc1);
	    	
	    	// Fill moon to make a moon disk.
	    	double k = Math.abs(13*Math.cos(Math.toRadians(elong)));
	    	Ellipse2D.Double ellipse = new Ellipse2D.Double(cx-k, cy-13, 2*k, 26);
	    	rotate = AffineTransform.getRotateInstance(angle3,cx,cy);
    	
	    	// Between 90 and 270 degrees the moon is gibbous, so the ellipse adds light; otherwise
	    	// it adds shadow.
	    	if(elong > 90.0 && elong < 270.0){
	    	    g2d.setColor(silver);
	    	}else{
	    	    g2d.setColor(Color.black);
	    	}    
	    	// This rotation is added to the current transform. It must be undone before the edge
	    	// is drawn, or the edge would be rotated as well.
	    	g2d.transform(rotate);
	    	g2d.fill(ellipse);
	    	// Reset old transform.
	    	g2d.setTransform(old);
	    		    	
	    	// Draw edge.
	    	g2d.setStroke(new BasicStroke(1.0f));
	    	Arc2D.Double arc2 = new Arc2D.Double(cx-13,cy-13,26,26,0,360,Arc2D.CHORD);
	    	g2d.setColor(Color.black);
	    	g2d.draw(arc2);
	    	
	    	// Draw fill.
	    	g2d.setColor(dark);
	    	g2d.fillOval(504, 504, 14, 14);
	    	
	    	g2d.setColor(Color.black);
	    	g2d.setStroke(new BasicStroke(1.0f));
	    	g2d.drawOval(504, 504, 14, 14);
		}
	}
	
	// Anropas av timern.
    @Override
	public void actionPerformed(ActionEvent e) {
   	
   		computeData();
   	
   		// Rita om.
        repaint();
    }	

   	public static void main(String[] args){	
   	    new CyraRel();
   	}
}
