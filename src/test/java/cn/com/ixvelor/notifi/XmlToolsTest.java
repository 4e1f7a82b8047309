/*
 * Checks that XmlTools.parser splits each multi-valued field of a push message on the #p#
 * separator into lists that line up by index. Empty pieces are kept, so the third notice has an
 * empty url and the second an empty from.
 */
package cn.com.ixvelor.notifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlToolsTest {

	@Test
	public void aPushWithSeveralNoticesGivesListsPairedByPosition() {
		Message m = XmlTools.parser("<msg><type>1</type><result>yes</result>"
				+ "<content>%E4%BD%9C%E4%B8%9A#p#yxt_1.2.0_1.1.2_0#p#%23SOS%23a</content>"
				+ "<url>jtzy#p#updata#p#</url><from>7#p##p#9</from><to>3#p#3#p#3</to>"
				+ "<sendtime>20240101080000</sendtime></msg>");

		// Content items come back percent-decoded, with %23 turned into #.
		assertEquals(List.of("作业", "yxt_1.2.0_1.1.2_0", "#SOS#a"), m.getContent());
		assertEquals(List.of("jtzy", "updata", ""), m.getUrl());
		assertEquals(List.of("7", "", "9"), m.getFrom());
		assertEquals(List.of("3", "3", "3"), m.getTo());
		assertEquals("20240101080000", m.getSendtime());
		assertNull(m.getMobile());
	}
}
