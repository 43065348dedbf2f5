/*
 * Chinese user-interface text: command labels, the quit prompt, score and stage captions, result
 * messages, the name-entry title and hint, the help text and the numerals one to ten. MYMIDlet
 * implements this interface and reads enterNameTitle without qualifying it.
 */
package game;

interface Strings {
	/**
	 * Command labels for confirm, cancel and leave.
	 */
	public static final String okLabel = "确定";

	public static final String cancelLabel = "取消";

	public static final String exitLabel = "离开";

	public static final String quitPrompt = "退出游戏吗？";

	public static final String heroLabel = "李逍遥";

	public static final String scoreLabel = "分数";

	public static final String levelPrefix = "第";

	public static final String stageLabel = "关";

	public static final String gameOverLabel = "游戏结束";

	public static final String winLabel = "胜利";

	public static final String congratsLabel = "恭喜您通关";

	public static final String stageEndLabel = "关结束";

	public static final String enterNameTitle = "输入名字";

	public static final String enterNameHint = "输入您的名字";

	public static final String helpTitle = "游戏说明";

	/**
	 * Chinese numerals for one through ten, in order.
	 */
	public static final String numOne = "一";

	public static final String numTwo = "二";

	public static final String numThree = "三";

	public static final String numFour = "四";

	public static final String numFive = "五";

	public static final String numSix = "六";

	public static final String numSeven = "七";

	public static final String numEight = "八";

	public static final String numNine = "九";

	public static final String numTen = "十";

	/**
	 * Joined from literals with \n separators, so it stays one compile-time constant with line
	 * breaks built in.
	 */
	public static final String helpText = "基本操作：方向键上/下(或数字键2/8):上下移动" + "\n" + "方向键左/右(或数字键4/6):左右移动" + "\n"
			+ "为了拯救被强盗绑架走的亲友们，玩家将与李逍遥一同深入充满危险的地城，展开惊险刺激的拯救任务。当李逍遥碰到任何障碍时都会损失一次游戏机会，本游戏共设5次游戏机会，每救到一个家人会有5000分的奖励，每得到10000分会奖励一次游戏机会。" + "\n"
			+ "客服电话：" + "\n" + "(000)00000000" + "\n" + "  客服EMAIL：" + "\n" + "service@support.example";

	public static final String moveDownLabel = "向下走";

	public static final String moveUpLabel = "向上走";
}
