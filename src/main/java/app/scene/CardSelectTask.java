package app.scene;

class CardSelectTask implements Runnable {
    final LotteryScreen screen;
    private final int cardIndex;
    
    CardSelectTask(LotteryScreen screen, int cardIndex) {
        this.screen = screen;
        this.cardIndex = cardIndex;
    }

    @Override
    public void run() {
        // selectedIndex must be set before stateSelect, because entering it shuffles around it.
        this.screen.selectedIndex = cardIndex;
        this.screen.setNextState(this.screen.stateSelect);
    }
}
