/*
 * Asks for a player name of up to four characters and saves it under playerId through
 * scoreScreen.saveScore when OK is pressed. An empty entry is replaced by a fixed default name. It
 * then shows scoreScreen and sets its selection to the scores state.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameInputBox extends TextBox implements CommandListener,Strings{
    public MainCanvas scoreScreen;
    // guards against handling a command while one is still being processed
    public boolean busy=false;
    public MYMIDlet midlet;
	public long playerId;
    public Command okCommand=new Command("确定",Command.OK,1);

    public NameInputBox(String title){
        // The initial capacity of 4 and setMaxSize(4) both limit names to four characters.
        super("输入您的名字","",4,TextField.ANY);
        this.setCommandListener(this);
        this.addCommand(okCommand);
        this.setMaxSize(4);
    }

    public void commandAction(Command c,Displayable s){
        if (busy) return;
        busy=true;
        if (c==this.okCommand){
            if ("".equals(this.getString()))
            this.setString("李逍遥");
			scoreScreen.saveScore(playerId,getString());
			// Cleared after saving, so the caller must assign a new id before the next entry.
			playerId=0;
            Display.getDisplay(midlet).setCurrent(scoreScreen);
			// Set after setCurrent, so the scores state is applied once scoreScreen is already
			// current.
			scoreScreen.selection=MainCanvas.STATE_SCORES;
        }
        busy=false;
    }
}
