/*
 * Shows a read-only screen of fixed text with a single back command that returns the display to
 * the screen stored in backScreen. The constructor flag chooses the content: controls, game rules
 * and contact details, or only the studio name and contact details. Callers must assign backScreen
 * and midlet before the back command is used.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener,Strings{
    /**
     * Assigned by the caller and shown again when back is pressed.
     */
    public MainCanvas backScreen;
    /**
     * Passed to Display.getDisplay in commandAction, so it must be set before the back command
     * fires.
     */
    public MYMIDlet midlet;
    public Command backCommand=new Command("返回",Command.BACK,2);

    public InfoForm(String title, boolean hasHelpLink){
        super(title);
        this.setCommandListener(this);
        this.addCommand(backCommand);
        try{
            // True adds movement keys, lives, rescue bonus and contact lines; false adds only the
            // studio and contact lines.
            if (hasHelpLink)
                this.append(
                    "基本操作："+
                    "方向键上/下(或数字键2/8):上下移动\n"+
                    "方向键左/右(或数字键4/6):左右移动\n"+
                    "为了拯救被强盗绑架走的亲友们，玩家将与李逍遥一同深入充满危险的地城，展开惊险刺激的拯救任务。当李逍遥碰到任何障碍时都会损失一次游戏机会，本游戏共设5次游戏机会，每救到一个家人会有5000分的奖励，每得到10000分会奖励一次游戏机会。\n"+
                        "客服电话：\n"+
                        "(010)55501234\n"+
                        "  客服EMAIL：\n"+
                        "support@example.com"

                    );
            else
                this.append(
                    "星河游戏\n "+
                    "客服电话:\n"+
                    "(010)55501234\n"+
                    "  客服EMAIL:\n"+
                    "support@example.com \n"+
                    "内容提供：示例工作室"
                    );
        }
        catch(Exception e){
        }
    }

    public void commandAction(Command c,Displayable s){
        // Reference comparison works because backCommand is the one command added in the
        // constructor.
        if (c==this.backCommand)
            Display.getDisplay(midlet).setCurrent(backScreen);
    }

}
