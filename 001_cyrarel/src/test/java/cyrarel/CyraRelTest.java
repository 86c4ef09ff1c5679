/*
 * Tests a clock window through one instance that is built once for the whole class and disposed
 * after it. The tests check the title and loaded images, and paint the panel into a 1024 by 1024
 * image to test the hub and sun hand. They run the timer callback directly and compare the Julian
 * date and hand angles with values recomputed from current Stockholm time. They also check Julday,
 * MeanSun and Elongation on fixed dates.
 */
package cyrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CyraRelTest
{
	static CyraRel clock;
	
	@BeforeClass
	public static void openWindow(){
		clock = new CyraRel();
	}
	
	@AfterClass
	public static void closeWindow(){
		clock.dispose();
	}
	
	@Test
	public void windowDrawsHubAndSunHand(){
		assertEquals("Horologium Mirabilis Lundense", clock.getTitle());
		assertNotNull(clock.frameImage);
		assertNotNull(clock.eclipticImage);
		assertNotNull(clock.sunImage);
		
		BufferedImage dial = new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_RGB);
		clock.drawPanel.paint(dial.createGraphics());
		
		int dark = 0x323232;
		// getRGB returns ARGB, so the mask drops the alpha byte before comparing with the plain
		// RGB value.
		assertEquals(dark, dial.getRGB(511, 511) & 0xffffff);
		// 200 pixels out on the sun hand, on the side paint() draws towards.
		double angle = Math.toRadians(clock.sunAngle);
		int x = (int)Math.round(511+200*Math.sin(angle));
		// Screen y grows downward, so subtracting the cosine makes angle 0 point up; sunAngle 90
		// gives (711, 511).
		int y = (int)Math.round(511-200*Math.cos(angle));
		assertEquals(dark, dial.getRGB(x, y) & 0xffffff);
	}
	
	@Test
	public void timerRecomputesAnglesForNow(){
		// Values far from any current result, so a callback that left these fields untouched fails
		// the checks below.
		clock.jd = 0;
		clock.sunAngle = -1;
		clock.moonAngle = -1;
		clock.ecliptAngle = -1;
		
		ZoneId stockholm = ZoneId.of("Europe/Stockholm");
		ZonedDateTime before = ZonedDateTime.now(stockholm);
		clock.actionPerformed(null);
		ZonedDateTime after = ZonedDateTime.now(stockholm);
		
		// computeData() reads the time to the minute, so now's Julian date is at most a minute ahead.
		double nowJd = before.toInstant().toEpochMilli()/86400000.0 + 2440587.5;
		assertEquals(nowJd, clock.jd, 1.0/1440);
		// 15 degrees per hour of Stockholm wall-clock time, plus 180, below 360.
		double sun = clock.sunAngle;
		assertTrue("sunAngle " + sun + " at " + before.toLocalTime(),
				Math.abs(sun - sunAngleAt(before)) < 1e-9 || Math.abs(sun - sunAngleAt(after)) < 1e-9);
		double moon = (sun - clock.Elongation(clock.jd) + 360) % 360;
		assertEquals(moon, clock.moonAngle, 1e-9);
		assertEquals(clock.MeanSun(clock.jd) + sun - 90, clock.ecliptAngle, 1e-9);
	}
	
	static double sunAngleAt(ZonedDateTime time){
		// At 09:30 this gives (15*21 + 30/4.0) % 360 = 315 + 7.5 = 322.5.
		return (15*(time.getHour()+12) + time.getMinute()/4.0) % 360;
	}
	
	@Test
	public void juldayGivesGregorianAndJulianDates(){
		// January counts as month 13 of the year before.
		assertEquals(2451545.0, clock.Julday(2000, 1, 1, 12, true), 1e-9);
		// Julian calendar.
		assertEquals(1842713.0, clock.Julday(333, 1, 27, 12, false), 1e-9);
	}
	
	@Test
	public void meanSunAndElongationAreReducedBelow360(){
		assertEquals(280.46646, clock.MeanSun(2451545), 1e-9);
		assertEquals(297.8501921, clock.Elongation(2451545), 1e-9);
		// Five centuries of 36525 days after and before 2451545, far from where the first two
		// asserts were taken.
		for(double jd : new double[]{2451545 + 5*36525.0, 2451545 - 5*36525.0}){
			for(double angle : new double[]{clock.MeanSun(jd), clock.Elongation(jd)}){
				assertTrue(jd + ": " + angle, angle >= 0 && angle < 360);
			}
		}
	}
}
