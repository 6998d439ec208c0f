// Logout controller: leaves the main screen for the login screen.
module.exports = function Logout(payload) {
    this.platformInit = function () {
        _exit(true);
    };
};
