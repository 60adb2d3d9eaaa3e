/*
 * Stand-in for the JSR-135 RecordControl interface, which the host's jar lacks: only the members
 * that AudioRecorder calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Lacks JSR-135's setRecordLocation, getContentType, setRecordSizeLimit and reset.
 */
public interface RecordControl extends Control {

	void setRecordStream(OutputStream stream);

	void startRecord();

	void stopRecord();

	void commit() throws IOException;
}
