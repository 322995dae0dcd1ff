/*
 * Annotation tool codes 0 to 5 that are passed to SccAnnotationKit.setCurType. Zero is the unknown
 * tool.
 */
package tb.sccengine.scc.whiteboard;

public class SccAnnotationType {
    //未知
    public final static int kAnnotationUnknow 		= 0;
    //画笔
    public final static int kAnnotationPen 		= 1;
    //荧光笔
    public final static int kAnnotationHilight 		= 2;
    //橡皮
    public final static int kAnnotationRubber 		= 3;
    //文本
    public final static int kAnnotationText 		= 4;
    //聚光灯
    public final static int kAnnotationSpotlight 	= 5;

}
