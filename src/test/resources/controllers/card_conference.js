// Video conference card shown as a dialog; joining and leaving reach the controller.
module.exports = function CardConference(arg) {
    this.platformInit = function () {
        var card = _createCard("videoconference");
        card.setConfig({room: "r1"});
        card.eventHandler = {
            onEvent: function (name, params) {
                toast(name + ":" + params[0]);
            }
        };
        _display(card, "dialog");
    };
};
