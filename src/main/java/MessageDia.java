/*
 * Shows a modal warning with the given message and an OK button, plus Cancel when asked, and
 * records in ok which one was pressed.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

// Warning window
class MessageDia extends Dialog{
  /**
   * 0 until a button is pressed, then 1 for OK and 2 for Cancel; the modal show blocks inside the
   * constructor, so the value is set once the constructor returns.
   */
  int ok;
  public MessageDia(Frame owner,String msg,boolean cancel){
      super(owner,"Warning",true);
      this.setLayout(new BorderLayout());
      this.add("Center", new Label(msg,Label.CENTER));
      Container p=new Panel();
      p.add(new Button(" OK "));
      if(cancel){
          p.add(new Label("  "));
          p.add(new Button("Cancel"));
      }
      this.add("South", p);
      this.setResizable(true);
      this.resize(450,200);
      this.show(true);
  }
  public boolean action(Event evt,Object arg){
      if(evt.target instanceof Button){
          if(" OK ".equals(arg)) ok=1;
          if("Cancel".equals(arg)) ok=2;
          if(" OK ".equals(arg)||"Cancel".equals(arg)){
              this.dispose();
              return true;
          }
      }
      return false;
  }
}
