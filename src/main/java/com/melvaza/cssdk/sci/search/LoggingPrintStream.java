/*
 * Redirects PrintStream output into commons-logging at debug level. Every overridden print,
 * println and write turns its argument into text and hands it to the private log method as one
 * debug message. The superclass is built on System.err, but overridden calls never write there.
 * Each println variant appends the platform line separator to its message, and a bare println logs
 * the separator alone. close, setError and checkError throw UnsupportedOperationException and
 * flush does nothing, so code that installs this stream must neither close it nor poll its error
 * state.
 */
package com.melvaza.cssdk.sci.search;

import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoggingPrintStream extends PrintStream {
  private static Log logger = LogFactory.getLog(LoggingPrintStream.class);
    
  private static final String lineSeparator = System.getProperty("line.separator");
    
  public LoggingPrintStream() {
    super(System.err);
  }
    
  @Override
  public void close(){throw new UnsupportedOperationException();}
    
  @Override
  public void flush() {}
    
  @Override
  public void println(){
    log(lineSeparator);
  }
    
  @Override
  protected void setError() {
    throw new UnsupportedOperationException();
  }
    
  @Override
  public boolean checkError() {
    throw new UnsupportedOperationException();
  }
    
  @Override
  public void print(char b) {
    log((new Character(b)).toString());
  }
    
  @Override
  public void println(char x) {
    log((new Character(x)).toString() + lineSeparator);
  }
    
  @Override
  public void print(double d) {
    log((new Double(d)).toString());
  }
    
  @Override
  public void println(double x) {
    log((new Double(x)).toString() + lineSeparator);
  }
    
  @Override
  public void print(float f) {
    log((new Float(f)).toString());
  }
    
  @Override
  public void println(float x) {
    log((new Float(x)).toString() + lineSeparator);
  }
    
  @Override
  public void print(int i) {
    log((new Integer(i)).toString());
  }
    
  @Override
  public void println(int x) {
    log((new Integer(x)).toString() + lineSeparator);
  }
    
  @Override
  public void write(int b) {
    // A byte goes through print(char), so writing 65 logs "A".
    print((char) (b & 0xFF));
  }
    
  @Override
  public void print(long l) {
    log((new Long(l)).toString());
  }
    
  @Override
  public void println(long x) {
    log((new Long(x)).toString() + lineSeparator);
  }
    
  @Override
  public void print(boolean b) {
    log((new Boolean(b)).toString());
  }
    
  @Override
  public void println(boolean x) {
    log((new Boolean(x)).toString() + lineSeparator);
  }
    
  @Override
  public void write(byte buf[], int off, int len) {
    // The bytes are decoded with the platform default charset, and the line separator is placed
    // before the text. Writing "abc" logs the separator followed by "abc".
    log(lineSeparator + new String(buf, off, len));
  }
    
  @Override
  public void print(char [] s) {
    log(new String(s));
  }
    
  @Override
  public void println(char [] x) {
    log(new String(x) + lineSeparator);
  }
    
  @Override
  public void print(Object obj) {
    // A null argument is logged as "null".
    log(String.valueOf(obj));
  }
    
  @Override
  public void println(Object x) {
    log(String.valueOf(x) + lineSeparator);
  }
    
  @Override
  public void print(String s) {
    log(s);
  }
    
  @Override
  public void println(String x) {
    log(x + lineSeparator);
  }
    
  /**
   * Every message goes to debug, so nothing appears when debug logging is disabled for this class.
   */
  private void log(String s) {
    logger.debug(s);
  }
}
