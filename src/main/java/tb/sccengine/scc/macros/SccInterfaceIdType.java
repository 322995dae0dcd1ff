/*
 * Numeric identifiers 1 to 7 that select a sub-interface such as device managers, screen share,
 * whiteboard, document share or server recording.
 */
package tb.sccengine.scc.macros;

public class SccInterfaceIdType {
	public static final int kIidAudioDeviceManager = 1;
	public static final int kIidVideoDeviceManager = 2;
	public static final int kIidMediaExtension = 3;
	public static final int kIidScreenShare = 4;
	public static final int kIidWhiteboard  = 5;
	public static final int kIidDocShare    = 6;
	public static final int kIidSvrRecord   = 7;
}
